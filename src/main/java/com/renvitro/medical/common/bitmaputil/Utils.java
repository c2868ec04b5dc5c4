/*
 * Static helper that asks the system ActivityManager for the app's memory class in megabytes; the
 * private constructor keeps it from being instantiated.
 */
package com.renvitro.medical.common.bitmaputil;

import android.app.ActivityManager;
import android.content.Context;

public class Utils {

	private Utils() {
	}

	/**
	 * 应用可用内存(MB)
	 */
	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}
}
