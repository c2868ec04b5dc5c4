/*
 * An ArrayList of request parameters whose add keeps only pairs for which QStrOperate.hasValue
 * accepts the value.
 */
package com.renvitro.medical.common.tecentweibo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * QArrayList有过滤的ArrayList
 */
public class QArrayList extends ArrayList<NameValuePair> {
	private static final long serialVersionUID = 1L;
	@Override
	public boolean add(NameValuePair e) {
		//value为空值时不添加
		if(QStrOperate.hasValue(e.getValue()))
			return super.add(e);
		// A rejected pair is dropped quietly, and the caller sees false rather than an exception.
		return false;
	}
	
}
