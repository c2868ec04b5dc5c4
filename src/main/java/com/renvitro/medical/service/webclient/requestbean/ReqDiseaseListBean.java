/*
 * Query body with start and limit integers plus keyword, position, sex and departmentId values.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqDiseaseListBean extends BaseReqBean {
	public int start;
	public int limit;
	public String keyword;
	public String position;
	public int sex;
	public int departmentId;
}
