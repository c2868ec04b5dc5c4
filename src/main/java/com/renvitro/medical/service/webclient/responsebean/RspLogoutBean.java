/*
 * Holds a logout response whose body carries one integer result, zero until assigned.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 登出请求响应bean
 * 
 */
public class RspLogoutBean extends BaseRspBean {

	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public int result;
	}
}
