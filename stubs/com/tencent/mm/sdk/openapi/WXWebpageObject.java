/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no reachable registry
 * serves. Only the members the app uses: the shared web page's address.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
