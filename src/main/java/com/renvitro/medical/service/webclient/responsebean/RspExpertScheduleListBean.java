/*
 * Holds an expert schedule slot response: a list of TimeBean entries, each with an id and a name.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家排班时间段请求响应bean
 * 
 */
public class RspExpertScheduleListBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {

		/**
		 * Starts empty rather than null.
		 */
		public List<TimeBean> hourCount = new ArrayList<TimeBean>();

	}

	public class TimeBean {
		public int id;
		public String name;
	}

}
