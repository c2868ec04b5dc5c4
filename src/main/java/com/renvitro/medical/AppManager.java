package com.renvitro.medical;

import android.app.Activity;

/**
 * 应用程序Activity管理：各页面在此登记为当前Activity，目前没有读取它的地方
 */
public class AppManager {

	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void setActivity(Activity activity) {
	}
}
