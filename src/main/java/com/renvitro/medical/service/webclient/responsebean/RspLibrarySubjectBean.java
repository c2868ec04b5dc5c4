/*
 * Holds the disease-library department response. The departments arrive as DiseaseBean entries,
 * the same type the disease list response uses.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.DiseaseBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病库科室请求响应bean
 * 
 */
public class RspLibrarySubjectBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		/**
		 * Starts empty, not null.
		 */
		public List<DiseaseBean> deptList = new ArrayList<DiseaseBean>();
	}

}
