/*
 * Reservation body holding doctor number, weekday and time period, all ints that default to 0.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqReserveBean extends BaseReqBean {
	public int doctorId;	//医生编号
	public int dayOfWeek;	//星期
	public int period;		//时间段
}
