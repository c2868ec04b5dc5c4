/*
 * Request header holding command code, device id and user id; the copy constructor copies all
 * three from source.
 */
package com.renvitro.medical.service.webclient.base;

/**
 * webservice 请求头
 */
public class ReqHeadBean{
	public int commandCode=0;
	public String deviceId="";
	public int uId=0;
	public ReqHeadBean(){
	}
	public ReqHeadBean(ReqHeadBean source) {
		super();
		this.commandCode = source.commandCode;
		this.uId = source.uId;
		this.deviceId=source.deviceId;
	}
}
