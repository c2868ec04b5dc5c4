/*
 * Holds a health-news response whose body nests a Temp of a count, NewsBean items and NewsAdBean
 * recommendations.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.NewsAdBean;
import com.renvitro.medical.bean.NewsBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯请求响应bean
 * 
 */
public class RspNewsBean extends BaseRspBean {

	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public Temp newsList = new Temp();
	}

	public class Temp {
		public int count;
		/**
		 * Has the same name as the enclosing field, so its path is
		 * RESPONSE_BODY.newsList.newsList.
		 */
		public List<NewsBean> newsList = new ArrayList<NewsBean>();
		public List<NewsAdBean> recommendList = new ArrayList<NewsAdBean>();
	}
}
