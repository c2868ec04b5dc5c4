/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which no reachable registry
 * serves. The OAuth2 access token: its token and the time it expires, valid while both are set
 * and that time has not passed.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String token;
	private long expiresTime;

	/**
	 * @param expiresIn seconds from now, as the sign-in answers it; 0, empty or not a number
	 *            leaves no expiry time (not valid)
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			long seconds = Long.parseLong(expiresIn);
			if (seconds > 0)
				expiresTime = System.currentTimeMillis() + seconds * 1000;
		} catch (NumberFormatException e) {
			// no expiry time: not valid
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	/** Expiry time in milliseconds since the epoch, 0 when none. */
	public long getExpiresTime() {
		return expiresTime;
	}
}
