/*
 * Request body carrying one email address, serialized to JSON by Command.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqChangeEmailBean extends BaseReqBean {
	public String email;

}
