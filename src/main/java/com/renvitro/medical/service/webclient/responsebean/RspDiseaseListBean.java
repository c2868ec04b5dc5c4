/*
 * Holds a disease list response, nesting a Temp that pairs a count with the DiseaseBean entries.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.DiseaseBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病列表请求响应bean
 * 
 */
public class RspDiseaseListBean extends BaseRspBean {
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		public Temp diseaseList = new Temp();
	}

	public class Temp {
		/**
		 * Kept separate from body, and nothing here keeps it equal to body.size().
		 */
		public int count;
		public List<DiseaseBean> body = new ArrayList<DiseaseBean>();
	}
}
