/*
 * Holds a disease-detail response.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.bean.DiseaseDetailBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 疾病详情请求响应bean
 * 
 */
public class RspDiseaseDetailBean extends BaseRspBean
{
	public ResponseBody RESPONSE_BODY = new ResponseBody();

	public class ResponseBody {
		/**
		 * Pre-built, so a freshly constructed body holds a DiseaseDetailBean rather than null.
		 */
		public DiseaseDetailBean diseaseDetail = new DiseaseDetailBean();
	}
}
