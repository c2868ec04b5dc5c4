/*
 * Shows the confirmed booking from the extras ReserveTask sends: department, doctor name with the
 * level in full-width parentheses, fee in yuan, and date.
 */
package com.renvitro.medical.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.renvitro.medical.R;

public class ScheduleSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.reservation_succeed);
		addBackButton();
		txtTitle.setText(R.string.menu_expert_schedule);
		TextView txtDept = (TextView) findViewById(R.id.txtDept);
		TextView txtDoctor = (TextView) findViewById(R.id.txtDoctor);
		TextView txtFee = (TextView) findViewById(R.id.txtFee);
		TextView txtDate = (TextView) findViewById(R.id.txtDate);
		txtDept.setText(this.getIntent().getStringExtra("dept"));
		txtDoctor.setText(this.getIntent().getStringExtra("name") + "（"
				+ this.getIntent().getStringExtra("level") + "）");
		// A missing fee extra shows as 0元.
		txtFee.setText(this.getIntent().getIntExtra("fee", 0) + "元");
		txtDate.setText(this.getIntent().getStringExtra("date"));
	}
}
