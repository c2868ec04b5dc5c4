/*
 * Request body with old and new password strings, sent as JSON.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqChangePasswordBean extends BaseReqBean {
	public String oldPassword;
	public String newPassword;
}
