/*
 * Base for the app's screens. onCreate stores the display metrics in static Constants fields and
 * sets mContext and app. A subclass then calls init(layout), which fills layoutTop, txtTitle and
 * dialog_loading; addBackButton, addRightButton and onDestroy all rely on those fields. onResume
 * registers the activity with AppManager. onDestroy sets isDestroyed, which subclass AsyncTasks
 * check before touching the UI. Touches that reach the activity itself hide the soft keyboard.
 */
package com.renvitro.medical.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvitro.medical.AppManager;
import com.renvitro.medical.Constants;
import com.renvitro.medical.GlobalApp;
import com.renvitro.medical.R;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.widget.CustomButton;
import com.renvitro.medical.widget.CustomDialog;

public class BaseActivity extends FragmentActivity {
	
	Context mContext;
	GlobalApp app;
	TextView txtTitle;
	RelativeLayout layoutTop;
	CustomButton btnBack;
	CustomDialog dialog_loading;
	View layoutRefresh;
	/**
	 * Read by subclasses' onPostExecute so late task results are ignored once the activity is
	 * gone.
	 */
	boolean isDestroyed = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Static and shared app-wide; every activity creation overwrites them with the current
		// display values.
		Constants.ScreenWidth = dm.widthPixels;
		Constants.ScreenHeight = dm.heightPixels;
		Constants.density = dm.density;
		Constants.scaleDensity = dm.scaledDensity;
		mContext = this;
		app = (GlobalApp)getApplication();
	}
	
	/**
	 * The layout is expected to contain layoutTop and txtTitle. Because onDestroy calls
	 * dialog_loading, every subclass is expected to call this in onCreate.
	 */
	protected void init(int resid) {
		setContentView(resid);
		layoutTop = (RelativeLayout)findViewById(R.id.layoutTop);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		dialog_loading = new CustomDialog(mContext, R.layout.dialog_loading, R.style.Theme_dialog);
	}
	
	protected void addBackButton() {
		// Does nothing when the layout has no layoutTop.
		if (layoutTop != null) {
			View v = getLayoutInflater().inflate(R.layout.button_back, null);
			btnBack = (CustomButton)v.findViewById(R.id.btnBack);
			// Height is 58dp converted to pixels via UIHelper.dip2px, while leftMargin 5 is in raw
			// pixels.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UIHelper.dip2px(mContext, 58.0F));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = 5;
			layoutTop.addView(v, params);
			
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes through back() so subclasses can override what the back button does.
					back();
				}
			});
		}
	}
	
	/**
	 * Adds a button at the right edge of layoutTop, labelled from resId, with miniWidth as its
	 * minimum width in pixels. Unlike addBackButton, it has no null check, so init must have found
	 * layoutTop. The inflater comes from the caller.
	 */
	protected CustomButton addRightButton(LayoutInflater inflater, int resId, int miniWidth) {
		CustomButton btn = (CustomButton) inflater.inflate(R.layout.button, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 10;
		layoutTop.addView(btn, params);
		btn.setText(resId);
		btn.setMinWidth(miniWidth);
		
		return btn;
	}
	
	protected void back() {
		finish();
	}
	
	protected void findViewStubRefresh() {
		// Looked up only once; later calls keep the first view found.
		if (layoutRefresh == null)
			layoutRefresh = findViewById(R.id.layoutRefresh);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hide the soft keyboard when touching outside the focused view
		if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            if (getCurrentFocus() != null) {  
            	System.out.println("down");
                if (getCurrentFocus().getWindowToken() != null) {  
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
                } 
            }
        }  
        return super.onTouchEvent(event);  
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so AppManager always holds the activity most recently brought to
		// the front.
		AppManager.getAppManager().setActivity(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is marked destroyed before the flag, so pending tasks skip their UI work.
		dialog_loading.setDestroy();
		isDestroyed = true;
		super.onDestroy();
	}

	
}
