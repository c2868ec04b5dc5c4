/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which no reachable registry
 * serves. Only the call the app makes; the app's key and redirect address aren't needed here.
 */
package com.weibo.sdk.android;

public class Weibo {

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}
}
