/*
 * Base for screens that need a signed-in user: on every resume it finishes itself when
 * Constants.uid is zero or negative.
 */
package com.renvitro.medical.ui;

import com.renvitro.medical.Constants;

public class BasePersonalActivity extends BaseActivity {
	@Override
	protected void onResume() {
		super.onResume();
		
		if (Constants.uid <= 0)
			finish();
	}
}
