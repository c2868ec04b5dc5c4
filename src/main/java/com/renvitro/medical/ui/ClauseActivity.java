/*
 * Shows the fixed service-terms text from string resources under a title and back button, with no
 * network or stored state.
 */
package com.renvitro.medical.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.renvitro.medical.R;

public class ClauseActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.clause);
		addBackButton();
		txtTitle.setText(R.string.service_clause);
		((TextView)findViewById(R.id.txtClause)).setText(R.string.clause_content);
	}
	
}
