/*
 * Holds a paged health-knowledge list response. The body nests a Temp that pairs a count with
 * KnowledgeItemBean entries.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.KnowledgeItemBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康知识列表请求响应bean
 * 
 */
public class RspKnowledgeListBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public Temp careList = new Temp();

	}

	public class Temp {
		/**
		 * Set independently of body, and nothing here keeps it equal to body.size().
		 */
		public int count;
		public List<KnowledgeItemBean> body = new ArrayList<KnowledgeItemBean>();
	}
}
