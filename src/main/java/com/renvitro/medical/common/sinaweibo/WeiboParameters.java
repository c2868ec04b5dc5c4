/*
 * Ordered key/value list backed by two parallel ArrayLists that always have the same length, so
 * index i in keys pairs with index i in values. add replaces the value of an existing key in
 * place, which keeps keys unique and keeps the key's original position.
 */
package com.renvitro.medical.common.sinaweibo;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博接口请求参数，按加入顺序保存
 */
public class WeiboParameters {
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	/**
	 * 加入参数；同名参数已存在时替换其值
	 */
	public void add(String key, String value) {
		// indexOf compares with equals, so repeating a key overwrites its value instead of adding
		// a second entry.
		int i = keys.indexOf(key);
		if (i >= 0) {
			values.set(i, value);
		} else {
			keys.add(key);
			values.add(value);
		}
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int location) {
		return keys.get(location);
	}

	public String getValue(int location) {
		return values.get(location);
	}

	public String getValue(String key) {
		int i = keys.indexOf(key);
		// Returns null for an absent key and also for a present key stored with a null value.
		return i < 0 ? null : values.get(i);
	}
}
