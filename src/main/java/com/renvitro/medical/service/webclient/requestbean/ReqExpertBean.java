/*
 * Query body with a department id and a doctor name, sent as JSON.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqExpertBean extends BaseReqBean {
	public int deptId;
	public String doctorName;
}
