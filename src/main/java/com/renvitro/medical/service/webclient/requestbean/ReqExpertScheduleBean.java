/*
 * Request body naming one doctor by id, which is 0 when unset.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqExpertScheduleBean extends BaseReqBean {
	public int doctorId;
}
