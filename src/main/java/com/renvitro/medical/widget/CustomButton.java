package com.renvitro.medical.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 应用中统一使用的按钮
 */
public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
