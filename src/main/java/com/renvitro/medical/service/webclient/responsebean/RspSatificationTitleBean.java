/*
 * Holds the satisfaction-title response, whose body carries one text title that is null until
 * assigned.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 满意度标题请求响应bean
 * 
 */
public class RspSatificationTitleBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public String title;
	}
}
