/*
 * Password change form. Save runs its checks in a fixed order and stops at the first failure with
 * a toast: no request already running, all three fields filled, new equal to confirm, new length 6
 * to 20, new different from old. ChangeTask sends CMD_CHANGE_PASSWORD; isLoading is set in
 * onPreExecute and cleared in onPostExecute to block a second submission. When the result body is
 * 1, any remembered password is replaced, the uid is cleared in Constants and AppConfig, and the
 * activity finishes. Because uid is then 0, other BasePersonalActivity screens close on their next
 * resume.
 */
package com.renvitro.medical.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqChangePasswordBean;
import com.renvitro.medical.service.webclient.responsebean.RspChangePasswordBean;
import com.renvitro.medical.widget.CustomButton;

public class ChangePwdActivity extends BasePersonalActivity {
	private EditText editOldPwd;
	private EditText editNewPwd;
	private EditText editNewPwdConfirm;
	private CustomButton btnSubmit;
	/**
	 * Set just before the task starts, so onPostExecute can store the password that was actually
	 * sent.
	 */
	private String newPwd;
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.changepwd);
		addBackButton();
		txtTitle.setText(R.string.chage_pwd);
		
		editOldPwd = (EditText)findViewById(R.id.editOldPwd);
		editNewPwd = (EditText)findViewById(R.id.editNewPwd);
		editNewPwdConfirm = (EditText)findViewById(R.id.editNewPwdConfirm);
		btnSubmit = (CustomButton)findViewById(R.id.btnChangePwd);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against double taps while a request is running; cleared in onPostExecute.
				if (isLoading) {
					UIHelper.ToastMessage(mContext, "你已经提交了，请稍候");
					return;
				}
				
				String pwd = editOldPwd.getText().toString();
				String new_pwd = editNewPwd.getText().toString();
				String confirm_pwd = editNewPwdConfirm.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					UIHelper.ToastMessage(mContext, "请输入旧密码");
					return;
				}
				if (TextUtils.isEmpty(new_pwd)) {
					UIHelper.ToastMessage(mContext, "请输入新密码");
					return;
				}
				if (TextUtils.isEmpty(confirm_pwd)) {
					UIHelper.ToastMessage(mContext, "请输入确认密码");
					return;
				}
				if (!new_pwd.equals(confirm_pwd)) {
					UIHelper.ToastMessage(mContext, "新密码与确认密码不一致");
					return;
				}
				// The length is counted in chars: "abc12" (5) is rejected, 6 through 20 pass, and
				// 21 is rejected.
				if (new_pwd.length()<6||new_pwd.length()>20) {
					UIHelper.ToastMessage(mContext, "请输入6-20位新密码");
					return;
				}
				// Runs after the length check, so a too-short new password gets the length message
				// even if it equals the old one.
				if (pwd.equals(new_pwd)) {
					UIHelper.ToastMessage(mContext, "新密码与旧密码相同，不能修改");
					return;
				}
				
				ReqChangePasswordBean req = new ReqChangePasswordBean();
				req.oldPassword = pwd;
				req.newPassword = new_pwd;
				newPwd = new_pwd;
				new ChangeTask().execute(req);
				
			}
		});
	}
	
	private class ChangeTask extends AsyncTask<ReqChangePasswordBean, Void, ResponseBean> {

		@Override
		protected ResponseBean doInBackground(ReqChangePasswordBean... params) {
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadData(CommandConstants.CMD_CHANGE_PASSWORD, params[0], RspChangePasswordBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(ResponseBean result) {
			if (isCancelled()||isDestroyed)
				return;
			
			dialog_loading.closeDialog();
			// Cleared before looking at the result, so a failed request allows a retry.
			isLoading = false;
			if(result.exception != null) {
				result.exception.makeToast(mContext);
			} else {
				RspChangePasswordBean rsp = (RspChangePasswordBean)result.rsp;
				UIHelper.ToastMessage(mContext, rsp.RESPONSE_CODE_INFO);
				// Only a body result of 1 counts as success; any other value leaves the form open
				// after the toast.
				if (rsp.RESPONSE_BODY.result == 1) {
					// Only update the saved password if one was remembered
					String savedPwd = AppConfig.getInstance(app).getString("pwd", "");
					if (!TextUtils.isEmpty(savedPwd))
						AppConfig.getInstance(app).setString("pwd", newPwd);
					
					// Clearing the uid in memory and in storage signs the user out; a later uid
					// check sees 0.
					Constants.uid = 0;
					AppConfig.getInstance(app).remove("uid");
					
					finish();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			isLoading = true;
			dialog_loading.show();
		}
		
	}
}
