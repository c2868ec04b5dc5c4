/*
 * Lets a signed-in user change their email. The field is filled from the intent's "email" extra,
 * and Save checks the trimmed text with StringUtils.isEmail before EmailTask sends it with command
 * 1013, reading the reply as RspSatisfactionBean. The server's info message is always shown as a
 * toast. On RESPONSE_CODE 0, Constants.user gets the new email and is saved again as JSON under
 * "user". The activity finishes after any server reply but stays open when an exception occurs.
 */
package com.renvitro.medical.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqChangeEmailBean;
import com.renvitro.medical.service.webclient.responsebean.RspSatisfactionBean;
import com.renvitro.medical.widget.CustomButton;

public class ChangeEmailActivity extends BasePersonalActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.change_email);
		addBackButton();
		txtTitle.setText("邮箱修改");
		
		final EditText editEmail = (EditText)findViewById(R.id.editEmail);
		editEmail.setText(getIntent().getStringExtra("email"));
		final CustomButton btnSave = (CustomButton)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = editEmail.getText().toString().trim();
				// Surrounding spaces are trimmed before the check, so they neither fail validation
				// nor get sent.
				if (!StringUtils.isEmail(email)) {
					UIHelper.ToastMessage(mContext, "请填写正确的邮箱地址");
					return;
				}
				
				ReqChangeEmailBean req = new ReqChangeEmailBean();
				req.email = email;
				new EmailTask().execute(req);
			}
		});
	}
	
	class EmailTask extends AsyncTask<ReqChangeEmailBean, Void, ResponseBean> {
		/**
		 * Copied from the request in doInBackground so onPostExecute can apply it once the server
		 * accepts it.
		 */
		String email;

		@Override
		protected ResponseBean doInBackground(ReqChangeEmailBean... params) {
			email = params[0].email;
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadData(1013, params[0], RspSatisfactionBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(ResponseBean result) {
			// Skips UI work once the activity is cancelled or destroyed.
			if (isCancelled()||isDestroyed)
				return;
			
			dialog_loading.closeDialog();
			if(result.exception != null) {
				result.exception.makeToast(mContext);
			} else {
				// Shown on both success and failure codes, so the user sees the server's own
				// reason.
				UIHelper.ToastMessage(mContext, result.rsp.RESPONSE_CODE_INFO);
				if (result.rsp.RESPONSE_CODE == 0) {
					Constants.user.email = email;
					AppConfig.getInstance(app).setString("user", new Gson().toJson(Constants.user));
				}
				finish();
			}
		}
		
		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}
		
	}
	
}
