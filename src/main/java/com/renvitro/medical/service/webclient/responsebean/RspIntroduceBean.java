/*
 * Holds an introduction response whose body carries one summary.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.IntroduceBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 简介请求响应bean
 * 
 */
public class RspIntroduceBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		/**
		 * Pre-built, so a new body starts with an IntroduceBean rather than null.
		 */
		public IntroduceBean summary = new IntroduceBean();
	}
}
