/*
 * Holds a report list response: a count and ReportListBean entries, with no nested wrapper.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.ReportListBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告列表请求响应bean
 * 
 */
public class RspReportListBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		/**
		 * Nothing here ties it to result.size().
		 */
		public int count;
		public List<ReportListBean> result = new ArrayList<ReportListBean>();
	}

}
