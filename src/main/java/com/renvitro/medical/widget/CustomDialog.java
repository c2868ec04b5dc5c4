package com.renvitro.medical.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renvitro.medical.R;

/**
 * 加载对话框；所属页面销毁(setDestroy)后不再显示或关闭
 */
public class CustomDialog extends Dialog {

	private TextView txtLoading;
	private boolean isDestroy = false;

	public CustomDialog(Context context, int layout, int theme) {
		super(context, theme);
		setContentView(layout);
		txtLoading = (TextView) findViewById(R.id.txtLoading);
	}

	/**
	 * 设置加载提示文字
	 */
	public void setText(String text) {
		if (txtLoading != null)
			txtLoading.setText(text);
	}

	@Override
	public void show() {
		if (isDestroy || isShowing())
			return;
		super.show();
	}

	public void closeDialog() {
		if (isDestroy || !isShowing())
			return;
		dismiss();
	}

	public void setDestroy() {
		if (isShowing())
			dismiss();
		isDestroy = true;
	}
}
