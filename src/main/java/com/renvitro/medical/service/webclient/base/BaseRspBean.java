/*
 * Base for response beans; Gson fills these status fields from each reply's JSON.
 */
package com.renvitro.medical.service.webclient.base;

/**
 * webservice 响应结果实体
 */
public class BaseRspBean {
	public int RESPONSE_CODE=0;
	public String RESPONSE_CODE_INFO="";
}
