/*
 * Holds a version-check response: an integer version number and type, plus text info and a
 * download link.
 */
package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 检查新版本请求响应
 * 
 */
public class RspVersionBean extends BaseRspBean
{
	public ResponseBody RESPONSE_BODY = new ResponseBody();
	
	public class ResponseBody
	{
		public int versionNum;
		public int versionType;
		public String versionInfo;
		public String downloadLink;
	}
	
}
