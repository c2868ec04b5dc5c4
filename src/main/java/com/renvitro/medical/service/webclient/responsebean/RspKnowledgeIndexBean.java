/*
 * Holds the health-knowledge home response. The body nests a Temp carrying a count, the category
 * list and the BannerBean recommendation list.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.BannerBean;
import com.renvitro.medical.bean.KnowledgeCategoryBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康知识首页请求响应bean
 * 
 */
public class RspKnowledgeIndexBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public Temp category_recommand = new Temp();
	}

	public class Temp {
		/**
		 * Kept apart from both lists, and nothing here ties it to either list's size.
		 */
		public int count;
		public List<KnowledgeCategoryBean> healthareCategory = new ArrayList<KnowledgeCategoryBean>();
		public List<BannerBean> recommand = new ArrayList<BannerBean>();
	}

}
