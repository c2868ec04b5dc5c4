/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which no reachable registry
 * serves. Only the calls the app makes; no push service runs here, so they do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Turns push back on. */
	public static void resumePush(Context context) {
	}

	/** Turns push off until resumePush. */
	public static void stopPush(Context context) {
	}
}
