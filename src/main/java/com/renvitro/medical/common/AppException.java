package com.renvitro.medical.common;

import android.content.Context;

import com.google.gson.JsonParseException;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 应用程序异常：请求服务器时出现的错误
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final int TYPE_NETWORK = 1;
	private static final int TYPE_TIMEOUT = 2;
	private static final int TYPE_PARSE = 3;

	private final int type;

	private AppException(int type, Exception cause) {
		super(cause);
		this.type = type;
	}

	public static AppException network(Exception e) {
		if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException)
			return new AppException(TYPE_TIMEOUT, e);
		if (e instanceof JsonParseException)
			return new AppException(TYPE_PARSE, e);
		return new AppException(TYPE_NETWORK, e);
	}

	public void makeToast(Context context) {
		switch (type) {
		case TYPE_TIMEOUT:
			UIHelper.ToastMessage(context, "网络超时，请重新加载！");
			break;
		case TYPE_PARSE:
			UIHelper.ToastMessage(context, "数据解析异常，请稍后重试");
			break;
		default:
			UIHelper.ToastMessage(context, "网络连接失败，请检查网络设置");
			break;
		}
	}
}
