package com.renvitro.medical;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 应用程序Activity管理：记录当前在前台的Activity
 */
public class AppManager {

	private static AppManager instance;
	private WeakReference<Activity> currentActivity;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void setActivity(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
	}
}
