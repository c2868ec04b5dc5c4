/*
 * About screen that shows the version layout with a back button and the about title.
 */
package com.renvitro.medical.ui;

import android.os.Bundle;

import com.renvitro.medical.R;

public class VersionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.version);
		addBackButton();
		txtTitle.setText(R.string.about);
	}
}
