/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which no reachable registry
 * serves. The sign-in's answer to the app.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** Signed in; values hold access_token, expires_in, uid and userName. */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);

	void onCancel();
}
