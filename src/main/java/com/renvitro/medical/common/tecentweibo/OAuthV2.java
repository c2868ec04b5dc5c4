/*
 * OAuth 2.0 credentials for Tencent Weibo: version "2.a" plus app key, access token, openid and
 * scope. Callers set the token and openid before a request, and getTokenParamsList appends the
 * four fields after the base oauth_version entry, in that order.
 */
package com.renvitro.medical.common.tecentweibo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 腾讯微博 OAuth 2.0 验证信息
 */
public class OAuthV2 extends OAuth {
	private String clientId = "YOUR_TENCENT_APP_KEY";
	private String accessToken;
	private String openid;
	private String scope = "all";

	public OAuthV2() {
		super("2.a");
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	@Override
	public List<NameValuePair> getTokenParamsList() {
		// Starting from the base list keeps oauth_version first; accessToken and openid stay null
		// until their setters run.
		List<NameValuePair> list = super.getTokenParamsList();
		list.add(new BasicNameValuePair("oauth_consumer_key", clientId));
		list.add(new BasicNameValuePair("access_token", accessToken));
		list.add(new BasicNameValuePair("openid", openid));
		list.add(new BasicNameValuePair("scope", scope));
		return list;
	}
}
