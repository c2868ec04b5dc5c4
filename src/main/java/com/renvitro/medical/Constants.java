package com.renvitro.medical;

import com.renvitro.medical.bean.UserInfoBean;
import com.renvitro.medical.bean.WeiBoBean;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.HashMap;

/**
 * 全局共享的状态
 */
public class Constants {

	// 当前登录用户，未登录时uid为0
	public static int uid = 0;
	public static UserInfoBean user = null;

	// 屏幕信息
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	public static float density = 1.0F;
	public static float scaleDensity = 1.0F;

	// 设备标识，随请求头发送
	public static String deviceId = "";

	// 已绑定的微博账号，未绑定时为null
	public static WeiBoBean SinaWeiBo = null;
	public static WeiBoBean TencentWeiBo = null;
	public static Oauth2AccessToken SinaOauthToken = null;

	// 字体级别(保存在"font"，默认2) -> 文字大小(sp)
	public static final HashMap<Integer, Integer> hashFont = new HashMap<Integer, Integer>();
	static {
		hashFont.put(0, 14);
		hashFont.put(1, 16);
		hashFont.put(2, 18);
		hashFont.put(3, 20);
		hashFont.put(4, 22);
	}

	private Constants() {
	}
}
