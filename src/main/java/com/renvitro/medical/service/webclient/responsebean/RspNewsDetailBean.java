/*
 * Holds a news-detail response, reusing NewsBean, the item type of the news list, for the detail.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.NewsBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 健康资讯详情请求响应bean
 * 
 */
public class RspNewsDetailBean extends BaseRspBean {

	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public NewsBean newsDetail = new NewsBean();
	}

}
