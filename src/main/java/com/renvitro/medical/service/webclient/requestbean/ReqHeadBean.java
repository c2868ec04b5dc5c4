/*
 * Request header posted with every command. The copy constructor carries over only commandCode,
 * uid and deviceId, leaving sig, bid and ip at their defaults. deviceId is read from Constants
 * when each instance is built.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.Constants;
import com.renvitro.medical.service.webclient.base.BaseReqBean;

/**
 * webservice 请求头
 */
public class ReqHeadBean extends BaseReqBean {
	public int commandCode = 0;
	public final String sig = "";
	public String deviceId = Constants.deviceId;
	public int uid = 0;
	public int bid = 1;
	public String ip = "";

	public ReqHeadBean() {
	}

	public ReqHeadBean(ReqHeadBean source) {
		super();
		this.commandCode = source.commandCode;
		this.uid = source.uid;
		this.deviceId = source.deviceId;
	}
}
