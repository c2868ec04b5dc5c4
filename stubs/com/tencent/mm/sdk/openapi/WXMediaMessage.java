/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no reachable registry
 * serves. Only the members the app uses: a message around a web page.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
