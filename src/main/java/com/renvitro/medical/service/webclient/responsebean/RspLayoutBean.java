/*
 * Holds a layout response whose body carries a list of LayoutBean entries.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.LayoutBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局请求响应bean
 * 
 */
public class RspLayoutBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		/**
		 * Starts empty, not null, so iterating a new body runs zero times.
		 */
		public List<LayoutBean> result = new ArrayList<LayoutBean>();
	}
}
