/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which no reachable registry
 * serves. Only the calls the app makes: it keeps, in the app's preferences, whether push is on;
 * no push service runs here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_STOPPED = "push_stopped";

	/** Turns push back on. */
	public static void resumePush(Context context) {
		setStopped(context, false);
	}

	/** Turns push off until resumePush. */
	public static void stopPush(Context context) {
		setStopped(context, true);
	}

	private static void setStopped(Context context, boolean stopped) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, stopped).commit();
	}
}
