/*
 * Signs the user in, first restoring the saved username, password and check states from AppConfig.
 * It logs in at once when both remember-password and auto-login were saved. login keeps the typed
 * credentials and starts LoginTask. On a response with a positive uid, the task records the user
 * in Constants and AppConfig, updates the saved keys to match the check boxes, resumes JPush,
 * starts the application's login monitor and closes the screen. isLogin is true from the task's
 * onPreExecute until its onPostExecute.
 */
package com.renvitro.medical.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.bean.UserInfoBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqLoginBean;
import com.renvitro.medical.service.webclient.responsebean.RspLoginBean;
import com.renvitro.medical.widget.CustomButton;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class LoginActivity extends BaseActivity {
	private EditText editUserName;
	private EditText editPassword;
	private CheckBox chkRemember;
	private CheckBox chkAutoLogin;
	private CustomButton btnLogin;
	private CustomButton btnForgetPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.login);
		txtTitle.setText(R.string.user_login);
		addBackButton();

		editUserName = (EditText) findViewById(R.id.editUserName);
		editPassword = (EditText) findViewById(R.id.editPassword);
		chkRemember = (CheckBox) findViewById(R.id.chkRememberPwd);
		chkAutoLogin = (CheckBox) findViewById(R.id.chkAutoLogin);
		btnLogin = (CustomButton) findViewById(R.id.btnLogin);
		btnForgetPwd = (CustomButton) findViewById(R.id.btnForgetPwd);

		editUserName.setText(AppConfig.getInstance(app).getString("username",
				""));
		boolean isRememberPwd = AppConfig.getInstance(app).getBoolean("rempwd", false);
		boolean isAutoLogin = AppConfig.getInstance(app).getBoolean("remlogin",
				false);
		// Auto login runs only inside the remember branch because it needs the stored password.
		// Both boxes are checked before the call, so a successful result saves the same choices
		// again.
		if (isRememberPwd) {
			chkRemember.setChecked(true);
			String strPwd = AppConfig.getInstance(app).getString("pwd", "");
			editPassword.setText(strPwd);
			if (isAutoLogin) {
				chkAutoLogin.setChecked(true);
				login(AppConfig.getInstance(app).getString("username", ""),
						strPwd);
			}
		}
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Presses during a running login only get a toast; the auto login from onCreate
				// calls login directly.
				if (isLogin)
					UIHelper.ToastMessage(mContext, "正在登录中");
				else {
					String name = editUserName.getText().toString().trim();
					String pwd = editPassword.getText().toString().trim();

					if (TextUtils.isEmpty(name))
						UIHelper.ToastMessage(mContext, "请输入账号");
					else if (TextUtils.isEmpty(pwd))
						UIHelper.ToastMessage(mContext, "请输入密码");
					else
						login(name, pwd);
				}
			}
		});

		chkRemember.setOnCheckedChangeListener(checkedChangeListener);
		chkAutoLogin.setOnCheckedChangeListener(checkedChangeListener);

		btnForgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ForgetPasswordActivity.class);
				startActivity(it);
			}
		});
	}

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Keeps the two boxes consistent: clearing remember also clears auto login, and
			// ticking auto login ticks remember, matching the rule that auto login only runs with
			// a remembered password.
			switch (buttonView.getId()) {
			case R.id.chkRememberPwd:
				if (!isChecked) {
					chkAutoLogin.setChecked(false);
				}
				break;
			case R.id.chkAutoLogin:
				if (isChecked)
					chkRemember.setChecked(true);
				break;
			}
		}
	};

	private boolean isLogin = false;

	private void login(String username, String password) {
		try {
			ReqLoginBean req = new ReqLoginBean();
			// Only the username sent to the server is encoded; strUserName and strPassword keep
			// the typed values, so the saved username is the one the user entered.
			req.username = StringUtils.encodeString(username);
			req.password = password;
			strUserName = username;
			strPassword = password;
			new LoginTask().execute(req);
		} catch (UnsupportedEncodingException e) {
			// 用户名编码异常
		}
	}

	String strUserName, strPassword;

	private class LoginTask extends
			AsyncTask<ReqLoginBean, Void, ResponseBean> {

		@Override
		protected ResponseBean doInBackground(ReqLoginBean... params) {
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadData(CommandConstants.CMD_LOGIN, params[0],
						RspLoginBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			if (isCancelled() || isDestroyed)
				return;
			dialog_loading.closeDialog();

			// Cleared before the result is handled, so a failed or rejected login allows another
			// attempt.
			isLogin = false;

			if (result.exception != null)
				result.exception.makeToast(mContext);
			else {
				RspLoginBean rsp = (RspLoginBean) result.rsp;
				UIHelper.ToastMessage(mContext, rsp.RESPONSE_CODE_INFO);
				// A uid of zero or less counts as a rejection: the server message is toasted and
				// the screen stays open.
				if (rsp.RESPONSE_BODY.uid > 0) {
					UserInfoBean user = new UserInfoBean();
					user.username = rsp.RESPONSE_BODY.username;
					user.phone = rsp.RESPONSE_BODY.phone;
					user.card = rsp.RESPONSE_BODY.card;
					user.email = rsp.RESPONSE_BODY.email;
					Constants.user = user;
					AppConfig.getInstance(app).setString("user",
							new Gson().toJson(user));
					AppConfig.getInstance(app).setString("username",
							strUserName);

					if (chkRemember.isChecked()) {
						AppConfig.getInstance(app).setBoolean("rempwd", true);
						AppConfig.getInstance(app).setString("pwd", strPassword);
					} else {
						// With remember unchecked, the password and both flags are dropped; the
						// auto-login flag is then decided again below.
						AppConfig.getInstance(app).remove("rempwd");
						AppConfig.getInstance(app).remove("pwd");
						AppConfig.getInstance(app).remove("remlogin");
					}
					
					if (chkAutoLogin.isChecked())
						AppConfig.getInstance(app).setBoolean("remlogin", true);
					else
						AppConfig.getInstance(app).remove("remlogin");

					// The uid is held in Constants and saved under "uid"; push and the login
					// monitor start only after the user is recorded.
					Constants.uid = rsp.RESPONSE_BODY.uid;
					AppConfig.getInstance(app).setInt("uid", Constants.uid);
					JPushInterface.resumePush(app);
					app.startLoginMonitor();
					finish();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			isLogin = true;
			dialog_loading.show();
		}
	}
}
