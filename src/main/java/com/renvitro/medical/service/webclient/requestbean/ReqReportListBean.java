/*
 * Query body with start and limit, a date range held as strings, and an integer type.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqReportListBean extends BaseReqBean {
	public int start;
	public int limit;
	public String startDate;
	public String endDate;
	public int type;
}
