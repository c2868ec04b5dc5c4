/*
 * Request body with doctorId, dayOfWeek and ampm, all ints that default to 0.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqExpertScheduleListBean extends BaseReqBean {
	public int doctorId;
	public int dayOfWeek;
	public int ampm;
}
