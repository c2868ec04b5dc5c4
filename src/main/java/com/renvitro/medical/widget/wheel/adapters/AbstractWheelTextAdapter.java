package com.renvitro.medical.widget.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器的基类：每项是一个居中的单行 TextView，文字由子类给出。
 */
public abstract class AbstractWheelTextAdapter {
	/** 默认文字颜色 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	/** 默认文字大小（sp） */
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** 项数 */
	public abstract int getItemsCount();

	/** 第 index 项的文字 */
	protected abstract CharSequence getItemText(int index);

	/** 文字大小（sp） */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 设置每项 TextView 的外观，子类可以覆盖后再改字体等。
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setMaxLines(1);
	}

	/**
	 * 第 index 项的视图；cachedView 不为空时复用它。
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView
				: new TextView(context);
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}
}
