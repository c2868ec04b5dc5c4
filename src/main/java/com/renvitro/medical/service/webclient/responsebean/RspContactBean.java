/*
 * Holds a contact response. The body's single ContactBean result is not pre-built, so it stays
 * null until assigned.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.ContactBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 获取联系人请求响应bean
 * 
 */
public class RspContactBean extends BaseRspBean
{
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public ContactBean result;
	}
}
