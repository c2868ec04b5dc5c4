/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no reachable registry
 * serves. Only the calls the app makes. The api looks for the WeChat package on the device
 * (none here, so isWXAppInstalled() is false); when it is there, sendReq hands the web page's
 * title and address to it with a plain ACTION_SEND.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!isWXAppInstalled())
					return false;
				WXMediaMessage msg = req.message;
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setPackage(WECHAT_PACKAGE);
				it.setType("text/plain");
				it.putExtra(Intent.EXTRA_SUBJECT, msg.title);
				it.putExtra(Intent.EXTRA_TEXT, msg.description + " " + msg.mediaObject.webpageUrl);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
				return true;
			}
		};
	}
}
