/*
 * Holds an expert list response whose body carries the doctor list.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.ExpertBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表请求响应bean
 * 
 */
public class RspExpertBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		/**
		 * Starts empty, not null, so looping over a new instance runs zero times.
		 */
		public List<ExpertBean> doctor = new ArrayList<ExpertBean>();
	}

}
