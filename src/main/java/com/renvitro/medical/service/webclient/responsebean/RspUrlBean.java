/*
 * Holds the response that supplies two further addresses, managerAddress and interfaceAddress,
 * both null until assigned.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 获取其他api请求响应
 * 
 */
public class RspUrlBean extends BaseRspBean
{

	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public String managerAddress;
		public String interfaceAddress;
	}

}
