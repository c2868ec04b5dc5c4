/*
 * Holds Weibo share content. Its RESPONSE_BODY field holds a WeiBoShareContent rather than a
 * ResponseBody.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 微博分享内容相应bean
 * 
 */
public class RspWeiBoShareContentBean extends BaseRspBean {
	public WeiBoShareContent RESPONSE_BODY = new WeiBoShareContent();

	public class WeiBoShareContent {
		/**
		 * All three fields start non-null.
		 */
		public String kgeShareContent="";
		public String newsShareContent="";
		public String url="";
	}
}
