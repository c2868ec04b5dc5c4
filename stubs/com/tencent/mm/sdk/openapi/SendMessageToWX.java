/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no reachable registry
 * serves. Only the members the app uses: the share request.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** Share to a chat. */
		public static final int WXSceneSession = 0;

		public String transaction;
		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
