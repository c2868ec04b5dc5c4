/*
 * Holds an about response whose body carries one text result, null until assigned.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 关于相应bean
 * 
 */
public class RspAboutBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public String result;
	}
}
