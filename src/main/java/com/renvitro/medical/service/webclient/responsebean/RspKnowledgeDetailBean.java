/*
 * Holds a health-knowledge detail response.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.KnowledgeDetailBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 健康知识详情请求响应bean
 * 
 */
public class RspKnowledgeDetailBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		/**
		 * Pre-built, so reading a new body yields a default KnowledgeDetailBean rather than null.
		 */
		public KnowledgeDetailBean careDetail = new KnowledgeDetailBean();

	}
}
