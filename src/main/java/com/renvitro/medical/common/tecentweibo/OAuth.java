/*
 * Base source of the authentication parameters appended to each Tencent Weibo request; subclasses
 * extend the list from getTokenParamsList, which starts with oauth_version.
 */
package com.renvitro.medical.common.tecentweibo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 腾讯微博开放接口的验证信息
 */
public class OAuth {
	protected String oauthVersion;

	public OAuth(String oauthVersion) {
		this.oauthVersion = oauthVersion;
	}

	/**
	 * 随每个接口请求发送的验证参数（空值不发送）
	 */
	public List<NameValuePair> getTokenParamsList() {
		// A new list on every call, so a subclass can append to it without touching any other
		// request's parameters.
		QArrayList list = new QArrayList();
		list.add(new BasicNameValuePair("oauth_version", oauthVersion));
		return list;
	}
}
