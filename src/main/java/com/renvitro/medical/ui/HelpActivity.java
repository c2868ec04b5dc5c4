/*
 * Shows three help images and sets each height from Constants.ScreenWidth, so every image keeps a
 * fixed proportion to a base width of 480.
 */
package com.renvitro.medical.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.renvitro.medical.Constants;
import com.renvitro.medical.R;

/**
 * 帮助
 * 
 */
public class HelpActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.help);
		
		addBackButton();
		txtTitle.setText(R.string.btn_help);
		
		ImageView imgHelp = (ImageView)findViewById(R.id.imgHelp);
		ImageView imgHelp2 = (ImageView)findViewById(R.id.imgHelp2);
		ImageView imgHelp3 = (ImageView)findViewById(R.id.imgHelp3);
		
		// Multiplying before the integer division keeps precision: a 720-wide screen gives
		// 720*822/480 = 1233, and the next two lines give 1186 and 711.
		imgHelp.getLayoutParams().height = Constants.ScreenWidth * 822 / 480;
		imgHelp2.getLayoutParams().height = Constants.ScreenWidth * 791 / 480;
		imgHelp3.getLayoutParams().height = Constants.ScreenWidth * 474 / 480;
	}
	
}
