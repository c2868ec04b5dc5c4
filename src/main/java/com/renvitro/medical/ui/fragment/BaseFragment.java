/*
 * Base class for main-screen fragments. onAttach caches the host activity, GlobalApp and a loading
 * dialog and clears isDestroyed; onDestroy releases the dialog and sets the flag. setTitle must
 * run before addMenuButton or addRightButton, because both add their buttons to the layoutTop that
 * setTitle finds. findViewStubRefresh and setupUI work on the view a subclass inflates, and the
 * menu button requires the host to be a SlidingFragmentActivity.
 */
package com.renvitro.medical.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renvitro.medical.GlobalApp;
import com.renvitro.medical.R;
import com.renvitro.medical.widget.CustomButton;
import com.renvitro.medical.widget.CustomDialog;

/**
 * 主界面各页面的基类
 */
public class BaseFragment extends Fragment {

	FragmentActivity mActivity;
	GlobalApp app;
	CustomDialog dialog_loading;
	View layoutRefresh;
	/**
	 * Set to true in onDestroy and reset to false in onAttach.
	 */
	boolean isDestroyed = false;
	RelativeLayout layoutTop;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 页面被移除后可能再次加入，每次加入时重新初始化
		mActivity = (FragmentActivity) activity;
		app = (GlobalApp) activity.getApplication();
		// A new dialog on every attach; the previous one was released in onDestroy.
		dialog_loading = new CustomDialog(activity, R.layout.dialog_loading, R.style.Theme_dialog);
		isDestroyed = false;
	}

	protected void setTitle(View v, int resId) {
		// Keeps layoutTop for the button helpers; calling them before this leaves it null, and
		// addView then throws NullPointerException.
		layoutTop = (RelativeLayout) v.findViewById(R.id.layoutTop);
		((TextView) v.findViewById(R.id.txtTitle)).setText(resId);
	}

	/**
	 * 标题栏左侧的菜单按钮，打开或关闭侧滑菜单
	 */
	protected void addMenuButton() {
		// Inflated with a null parent, so its layout comes only from the params built below.
		CustomButton btn = (CustomButton) LayoutInflater.from(mActivity).inflate(R.layout.button, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Margins are in pixels, not dp.
		params.leftMargin = 10;
		layoutTop.addView(btn, params);
		btn.setText("菜单");
		btn.setOnClickListener(new View.OnClickListener() {
			// The cast throws ClassCastException if the host activity is not a
			// SlidingFragmentActivity.
			@Override
			public void onClick(View v) {
				((SlidingFragmentActivity) mActivity).getSlidingMenu().toggle();
			}
		});
	}

	/**
	 * Adds a right-aligned button labeled resId and returns it so the caller can attach a
	 * listener.
	 */
	protected CustomButton addRightButton(LayoutInflater inflater, int resId) {
		CustomButton btn = (CustomButton) inflater.inflate(R.layout.button, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 10;
		layoutTop.addView(btn, params);
		btn.setText(resId);
		return btn;
	}

	protected CustomButton addRightButton(LayoutInflater inflater, int resId, int miniWidth) {
		CustomButton btn = addRightButton(inflater, resId);
		// setMinWidth takes pixels.
		btn.setMinWidth(miniWidth);
		return btn;
	}

	protected void findViewStubRefresh(View v) {
		// 页面的View每次创建都是新的，所以每次重新查找
		layoutRefresh = v.findViewById(R.id.layoutRefresh);
	}

	/**
	 * 点击输入框以外的地方时隐藏软键盘
	 */
	protected void setupUI(View view) {
		// Every view that is not an EditText, containers included, gets this listener; EditTexts
		// are skipped so that tapping them does not hide the keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						View focus = mActivity.getCurrentFocus();
						if (focus != null && focus.getWindowToken() != null) {
							InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
					// Returning false passes the event on to the view's normal handling, so clicks
					// and scrolling still work.
					return false;
				}
			});
		}
		// Recurses through the children so every view in the tree is covered.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				setupUI(group.getChildAt(i));
		}
	}

	@Override
	public void onDestroy() {
		// Releases the dialog created in onAttach; isDestroyed stays true until the next attach.
		dialog_loading.setDestroy();
		isDestroyed = true;
		super.onDestroy();
	}
}
