/*
 * Registration body with medical card, mobile phone, email, password and verification code,
 * serialized as JSON by Command.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqRegisterBean extends BaseReqBean {
	public String medicalCard;
	public String mobilePhone;
	public String email;
	public String password;
	public String verificationCode;
}
