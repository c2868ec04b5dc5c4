/*
 * Holds an expert schedule response, nesting a Temp of int counters and int arrays.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 专家排班请求响应bean
 * 
 */
public class RspExpertScheduleBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public Temp scheduling = new Temp();
	}

	public class Temp {
		public int amVol;
		public int pmVol;
		/**
		 * Each array starts at length 0. Nothing here keeps paired arrays the same length, so
		 * check each one's length before indexing it.
		 */
		public int[] cur_am = {};
		public int[] cur_pm = {};
		public int[] cur_am_count = {};
		public int[] cur_pm_count = {};
		public int[] next_am = {};
		public int[] next_pm = {};
		public int[] nextCountAmReserv = {};
		public int[] nextCountPmReserv = {};

		public int bespoken;
	}

}
