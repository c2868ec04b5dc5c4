/*
 * Shows the signed-in user's name, phone, card and email from Constants.user. Tapping email opens
 * ChangeEmailActivity with the current email, and tapping password opens ChangePwdActivity. Every
 * time the screen resumes, including right after onCreate and on return from those screens, it
 * checks Constants.uid. When uid is zero or negative, the screen closes itself and opens
 * LoginActivity.
 */
package com.renvitro.medical.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvitro.medical.Constants;
import com.renvitro.medical.R;

/**
 * 个人资料
 * 
 */
public class EditPersonalDataActivity extends BasePersonalActivity {
	
	TextView txtName;
	TextView txtPhone;
	TextView txtCard;
	TextView txtEmail;
	TextView txtPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.personal_data);
		
		txtTitle.setText(R.string.personal_data);
		addBackButton();
		
		txtName = (TextView)findViewById(R.id.txtName);
		txtPhone = (TextView)findViewById(R.id.txtPhone);
		txtCard = (TextView)findViewById(R.id.txtCard);
		txtEmail = (TextView)findViewById(R.id.txtEmail);
		txtPassword = (TextView)findViewById(R.id.txtPassword);
		
		// These values are read once here and are not reloaded in onResume.
		txtName.setText(Constants.user.username);
		txtPhone.setText(Constants.user.phone);
		txtCard.setText(Constants.user.card);
		txtEmail.setText(Constants.user.email);
		
		txtEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,ChangeEmailActivity.class);
				it.putExtra("email", Constants.user.email);
				startActivity(it);
			}
		});
		
		txtPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,ChangePwdActivity.class));
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Constants.uid <= 0){
			// finish() only schedules closing, so the login screen can still be started from this
			// context on the next line.
			finish();
			startActivity(new Intent(mContext,LoginActivity.class));
		}
	}
	
}
