/*
 * Holds a password-change response whose body carries one integer result, zero until assigned.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 修改密码请求响应bean
 * 
 */
public class RspChangePasswordBean extends BaseRspBean {

	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public int result;
	}
}
