package com.renvitro.medical.common.tecentweibo;

/**
 * 字符串判断
 */
public class QStrOperate {

	/**
	 * @return 字符串非 null 且去掉首尾空白后非空时为 true
	 */
	public static boolean hasValue(String str) {
		return str != null && str.trim().length() > 0;
	}
}
