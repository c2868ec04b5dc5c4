/*
 * Holds a login response whose body carries the user's uid and four text fields: phone, email,
 * card and username.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 登录请求相应bean
 * 
 */
public class RspLoginBean extends BaseRspBean {

	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public int uid;
		public String phone;
		public String email;
		public String card;
		public String username;
	}
}
