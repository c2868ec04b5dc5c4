package com.renvitro.medical;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：所有页面共用的一个SharedPreferences存储
 */
public class AppConfig {

	private static final String PREFS_NAME = "app_config";
	private static AppConfig appConfig;

	private final Context mContext;

	private AppConfig(Context context) {
		mContext = context;
	}

	public static AppConfig getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null)
			app = context;
		// 应用重建后（新的Application）改用新的存储
		if (appConfig == null || appConfig.mContext != app)
			appConfig = new AppConfig(app);
		return appConfig;
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	public void setString(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		getPrefs().edit().remove(key).commit();
	}
}
