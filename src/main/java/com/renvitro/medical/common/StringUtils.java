package com.renvitro.medical.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 请求头和请求体的编码：UTF-8字节的Base64（不换行，可放入HTTP头）
	 */
	public static String encode(String s) {
		if (s == null)
			return "";
		return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * URL编码(UTF-8)
	 */
	public static String encodeString(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * GBK编码不超过max字节的最长前缀的长度（按整字符计）
	 */
	public static int gbkPrefixLength(String text, int max) throws UnsupportedEncodingException {
		int end = 0, used = 0;
		while (end < text.length()) {
			int next = text.offsetByCodePoints(end, 1);
			used += text.substring(end, next).getBytes("gbk").length;
			if (used > max)
				break;
			end = next;
		}
		return end;
	}

	/**
	 * 转为整数，不是数字时返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
