/*
 * Holds a verification-code response whose body carries one integer result, zero until assigned.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 验证码相应bean
 * 
 */
public class RspVerifyCodeBean extends BaseRspBean {

	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public int result;
	}

}
