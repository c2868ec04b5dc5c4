/*
 * Request body holding one disease id, which serializes as 0 when unset.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqDiseaseDetailBean extends BaseReqBean {
	public int id;	//疾病id
}
