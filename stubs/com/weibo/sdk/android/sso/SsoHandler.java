/*
 * Stand-in for the Sina Weibo Android SDK's single sign-on (com.weibo.sdk.android.sso), which no
 * reachable registry serves. Sign-in goes through the Weibo client app, and there is none here:
 * authorize answers onCancel() at once.
 *
 * Test-only: setTestAuthValues(Bundle) hands the values the Weibo client would answer
 * (access_token, expires_in, uid, userName); the next authorize, or an OK result a test passes on
 * to authorizeCallBack under authorize's request code, then completes with onComplete(those
 * values), once.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private static Bundle testAuthValues;
	private WeiboAuthListener listener;
	private int requestCode;

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/** Test-only: the values the next authorize completes with (null: none). */
	public static synchronized void setTestAuthValues(Bundle values) {
		testAuthValues = values;
	}

	private static synchronized Bundle takeTestAuthValues() {
		Bundle values = testAuthValues;
		testAuthValues = null;
		return values;
	}

	/**
	 * Signs in. With no Weibo client to hand the request to, the answer comes
	 * at once: onCancel(), or onComplete with values a test has handed over.
	 */
	public void authorize(WeiboAuthListener listener, int requestCode) {
		this.listener = listener;
		this.requestCode = requestCode;
		Bundle values = takeTestAuthValues();
		if (values != null)
			listener.onComplete(values);
		else
			listener.onCancel();
	}

	/**
	 * The Weibo client's result for authorize's request code, passed on from onActivityResult.
	 * There is no client here, so only a test passes one on: an OK result completes the last
	 * authorize's listener with the values a test has handed over.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK)
			return;
		Bundle values = takeTestAuthValues();
		if (values != null)
			listener.onComplete(values);
	}
}
