package com.renvitro.medical;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.renvitro.medical.bean.WeiBoBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqLoginBean;
import com.renvitro.medical.service.webclient.responsebean.RspLoginBean;
import com.renvitro.medical.ui.MainActivity;
import com.renvitro.medical.ui.fragment.PersonalFragment;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class GlobalApp extends Application {

	// 登录检测周期：5分钟
	private static final long LOGIN_MONITOR_PERIOD = 5 * 60 * 1000L;

	private Timer loginTimer = null;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();

		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null)
			Constants.deviceId = androidId;

		restoreWeiBo();
	}

	/**
	 * 恢复已绑定的微博账号（BindActivity等写入"sina"，WeiboOauthActivity写入"tencent"）
	 */
	private void restoreWeiBo() {
		AppConfig config = AppConfig.getInstance(this);
		WeiBoBean sina = readWeiBo(config.getString("sina", ""), 1);
		if (sina != null) {
			Constants.SinaOauthToken = new Oauth2AccessToken(sina.oauthToken, String.valueOf(sina.expiresIn));
			Constants.SinaWeiBo = sina;
		}
		WeiBoBean tencent = readWeiBo(config.getString("tencent", ""), 2);
		if (tencent != null)
			Constants.TencentWeiBo = tencent;
	}

	// 保存格式：uid(腾讯为openid),name,token,expires_in,addTime
	private static WeiBoBean readWeiBo(String entry, int type) {
		String[] f = entry.split(",");
		if (f.length != 5)
			return null;
		try {
			WeiBoBean bean = new WeiBoBean();
			bean.weiboType = type;
			bean.weiboUserId = f[0];
			bean.weiboUserName = f[1];
			bean.oauthToken = f[2];
			bean.expiresIn = Integer.parseInt(f[3]);
			bean.addTime = Integer.parseInt(f[4]);
			return bean;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	/**
	 * 登录检测：登录期间定时用保存的账号密码重新登录，服务器不再接受时强制注销
	 */
	public void startLoginMonitor() {
		if (loginTimer != null)
			return;
		loginTimer = new Timer(true);
		loginTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkLogin();
			}
		}, LOGIN_MONITOR_PERIOD, LOGIN_MONITOR_PERIOD);
	}

	public void stopLoginMonitor() {
		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer = null;
		}
	}

	// 在检测线程中执行
	private void checkLogin() {
		AppConfig config = AppConfig.getInstance(this);
		String username = config.getString("username", "");
		String pwd = config.getString("pwd", "");
		if (Constants.uid <= 0 || !config.getBoolean("rempwd", false)
				|| TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd))
			return;

		final RspLoginBean rsp;
		try {
			ReqLoginBean req = new ReqLoginBean();
			req.username = StringUtils.encodeString(username);
			req.password = pwd;
			rsp = ApiClient.loadData(CommandConstants.CMD_LOGIN, req, RspLoginBean.class);
		} catch (AppException e) {
			// 网络异常时不做处理，下次再检测
			return;
		} catch (UnsupportedEncodingException e) {
			return;
		}

		if (rsp != null && rsp.RESPONSE_BODY != null && rsp.RESPONSE_BODY.uid <= 0) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					forceLogout(rsp.RESPONSE_CODE_INFO);
				}
			});
		}
	}

	// 在主线程中执行：与注销相同地清除登录信息，保存服务器的提示
	private void forceLogout(String info) {
		if (loginTimer == null || Constants.uid <= 0)
			return;
		stopLoginMonitor();

		Constants.uid = 0;
		Constants.user = null;
		AppConfig config = AppConfig.getInstance(this);
		config.remove("user");
		config.remove("uid");
		config.remove("remlogin");
		config.setString("logout_info", info == null ? "" : info);
		JPushInterface.stopPush(this);

		MainActivity main = MainActivity.activity;
		if (main != null) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(MainActivity.Tab2);
			if (f instanceof PersonalFragment && f.getView() != null)
				((PersonalFragment) f).forceLogout();
		}
	}
}
