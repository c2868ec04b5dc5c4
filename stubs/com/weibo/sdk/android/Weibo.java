/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which no reachable registry
 * serves. Only the calls the app makes: the app's key and redirect address for sign-in.
 */
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo instance;

	public String appKey;
	public String redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null)
			instance = new Weibo();
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}
}
