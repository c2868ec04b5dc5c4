/*
 * Keeps the raw response and, when it looks like a JSON object, its error_code; anything else,
 * including text that fails to parse, leaves errCode at 0, so 0 means no error code was found.
 */
package com.renvitro.medical.service.webclient.responsebean;

import org.json.JSONObject;

/**
 * 微博接口响应：原始响应内容及其中的微博错误码
 */
public class RspBodyWeiboBean {
	private String result;
	private int errCode = 0;

	/**
	 * @param result 响应内容；为 JSON 且带 error_code 时取出错误码，否则错误码为 0
	 */
	public RspBodyWeiboBean(String result) {
		this.result = result;
		// Only text that starts with { after trimming is parsed; null, an empty string or an HTML
		// page skip parsing.
		if (result != null && result.trim().startsWith("{")) {
			try {
				errCode = new JSONObject(result).optInt("error_code", 0);
			} catch (Exception e) {
				// 不是有效的 JSON：错误码仍为 0
			}
		}
	}

	public String getResult() {
		return result;
	}

	public int getErrCode() {
		return errCode;
	}
}
