/*
 * Login body holding username and password strings, sent as JSON by Command.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqLoginBean extends BaseReqBean {
	public String username;
	public String password;
}
