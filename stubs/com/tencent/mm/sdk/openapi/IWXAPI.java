/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no reachable registry
 * serves. Only the calls the app makes. See WXAPIFactory for the behaviour.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** Registers the app id with WeChat. */
	boolean registerApp(String appId);

	/** Whether the WeChat app is installed on this device. */
	boolean isWXAppInstalled();

	/** Hands the share request to WeChat; false when it can't be delivered. */
	boolean sendReq(SendMessageToWX.Req req);
}
