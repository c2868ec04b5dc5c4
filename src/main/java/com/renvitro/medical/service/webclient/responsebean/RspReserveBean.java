/*
 * Holds a reservation response with doctor, department, date, fee and an integer result.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 预约请求相应bean
 * 
 */
public class RspReserveBean extends BaseRspBean
{
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public String doctorName;// 医生名称
		public String doctorLevel;// 医生头衔
		/**
		 * Stored as a float, so fractional fees are approximate.
		 */
		public float money;// 费用
		public String reservationDate;// 预约时间
		public int result;
		public String deptName;
	}
	
}
