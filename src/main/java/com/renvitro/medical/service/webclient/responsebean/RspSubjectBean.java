/*
 * Holds a department response whose body lists SubjectBean entries under doctorDepartment.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.SubjectBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室请求响应bean
 * 
 */
public class RspSubjectBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		/**
		 * Starts empty, not null, so a new body iterates zero times.
		 */
		public List<SubjectBean> doctorDepartment = new ArrayList<SubjectBean>();
	}

}
