/*
 * Request body carrying medical card and mobile phone strings, serialized as JSON by Command.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqVerifyCodeBean extends BaseReqBean {
	public String medicalCard;
	public String mobilePhone;
}
