/*
 * Registration screen that first requests an SMS verification code for a phone number and
 * medical-record number, then submits the full form to register. Each click validates its fields
 * in order and stops at the first failure with a toast, so no request is sent for invalid input.
 * Both requests run in AsyncTasks that show the shared loading dialog before the call and close it
 * afterwards, packing any AppException into a ResponseBean. A successful code request disables the
 * code button and starts a 60-second countdown driven by the Handler, which is what re-enables it.
 */
package com.renvitro.medical.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.gson.Gson;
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
import com.renvitro.medical.service.webclient.requestbean.ReqRegisterBean;
import com.renvitro.medical.service.webclient.requestbean.ReqVerifyCodeBean;
import com.renvitro.medical.service.webclient.responsebean.RspRegisterBean;
import com.renvitro.medical.service.webclient.responsebean.RspVerifyCodeBean;

import java.io.UnsupportedEncodingException;

/**
 * 注册 
 *
 */
public class RegisterActivity extends BaseActivity {

	private AQuery aq;
	/**
	 * Seconds left in the countdown; VerifyCodeTask sets it to 60 and the handler counts it down.
	 */
	private int timeout = 0;
	/**
	 * Message 1 is one countdown tick that reposts itself every second while time remains.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					// Trace from 60: the label shows (60), timeout drops to 59 and a tick is
					// queued, and so on down to (0); that last tick restores the label and enables
					// the button, so the label visibly counts from 60 to 0.
					aq.id(R.id.btnGetCode).text("重新获取(" + timeout + ")");
					if(timeout > 0) {
						timeout--;
						handler.sendEmptyMessageDelayed(1, 1000);
					} else {
						aq.id(R.id.btnGetCode).text("获取验证码");
						aq.id(R.id.btnGetCode).enabled(true);
					}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		init(R.layout.register);
		addBackButton();
		txtTitle.setText("用户注册");
		
		// The clause line is styled HTML, and tapping it opens ClauseActivity.
		aq.id(R.id.txtClause).text(Html.fromHtml("<font color='#787878'>同意</font><u><font color=\"#77b5df\">服务条款</font></u>"));
		aq.id(R.id.txtClause).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ClauseActivity.class));
			}
		});
		
		//获取短信验证码
		aq.id(R.id.btnGetCode).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Phone and card are trimmed before validation, so surrounding spaces never fail
				// the checks.
				String phone = aq.id(R.id.editPhone).getText().toString().trim();
				String card = aq.id(R.id.editCard).getText().toString().trim();
				if(!StringUtils.isMobileNO(phone)) {
					UIHelper.ToastMessage(mContext, "请输入正确手机号码");
					return;
				}
				
				if(TextUtils.isEmpty(card)) {
					UIHelper.ToastMessage(mContext, "请输入病历号");
					return;
				}
				
				// The code request carries only the card and the phone; other fields are not
				// needed until registration.
				ReqVerifyCodeBean req = new ReqVerifyCodeBean();
				req.medicalCard = card;
				req.mobilePhone = phone;
				new VerifyCodeTask().execute(req);
			}
		});
		
		//注册
		aq.id(R.id.btnRegister).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String phone = aq.id(R.id.editPhone).getText().toString().trim();
				String code = aq.id(R.id.editVerifyCode).getText().toString().trim();
				String card = aq.id(R.id.editCard).getText().toString().trim();
				String email = aq.id(R.id.editEmail).getText().toString().trim();
				// Passwords are not trimmed, so spaces count toward the length limit and must
				// match exactly.
				String pwd = aq.id(R.id.editRegPwd).getText().toString();
				String repwd = aq.id(R.id.editPwdConfirm).getText().toString();
				if(!StringUtils.isMobileNO(phone)) {
					UIHelper.ToastMessage(mContext, "请输入正确手机号码");
					return;
				}
				
				if(TextUtils.isEmpty(code)) {
					UIHelper.ToastMessage(mContext, "请输入验证码");
					return;
				}
				
				if(TextUtils.isEmpty(card)) {
					UIHelper.ToastMessage(mContext, "请输入病历号");
					return;
				}
				
				if(!StringUtils.isEmail(email)) {
					UIHelper.ToastMessage(mContext, "请输入正确的邮箱地址");
					return;
				}
				
				// For example, a 5-character password is rejected, while 6 and 20 characters pass.
				if(pwd.length() < 6 || pwd.length() > 20) {
					UIHelper.ToastMessage(mContext, "请输入6-20位密码");
					return;
				}
				
				if(!pwd.equals(repwd)) {
					UIHelper.ToastMessage(mContext, "密码与确认密码不一致");
					return;
				}
				
				if(!aq.id(R.id.chkAgree).isChecked()) {
					UIHelper.ToastMessage(mContext, "勾选同意服务条款才能注册");
					return;
				}
				
				try {
					ReqRegisterBean req = new ReqRegisterBean();
					// If encodeString throws UnsupportedEncodingException, the empty catch ends
					// the click without starting a request or showing a message.
					req.email = StringUtils.encodeString(email);
					req.medicalCard = card;
					req.mobilePhone = phone;
					req.password = pwd;
					req.verificationCode = code;
					
					new RegisterTask().execute(req);					
				} catch (UnsupportedEncodingException e) {
				}				
			}
		});
	}
	
	
	/**
	 * 注册
	 *
	 */
	private class RegisterTask extends AsyncTask<ReqRegisterBean, Void, ResponseBean> {

		/**
		 * Runs off the UI thread; catching AppException into the ResponseBean lets onPostExecute
		 * report it on the UI thread.
		 */
		@Override
		protected ResponseBean doInBackground(ReqRegisterBean... params) {
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadData(CommandConstants.CMD_REGISTER, params[0], RspRegisterBean.class);
			} catch (AppException e) {
				response.exception = e;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// Results are dropped if the task was cancelled or the screen destroyed, so the dialog
			// and views of a finished activity are never touched.
			if(!this.isCancelled() && !isDestroyed) {
				dialog_loading.closeDialog();
				if(result.exception != null) {
					result.exception.makeToast(mContext);
				} else {
					// The server's message is shown whether or not registration succeeded.
					UIHelper.ToastMessage(mContext, result.rsp.RESPONSE_CODE_INFO);
					// Only a positive uid counts as registered. The user is then stored in
					// Constants and AppConfig, as a login does, and the screen closes. Otherwise
					// the screen stays open with the server message.
					if(((RspRegisterBean)result.rsp).RESPONSE_BODY.uid > 0) {
						Constants.uid = ((RspRegisterBean)result.rsp).RESPONSE_BODY.uid;
						UserInfoBean user = new UserInfoBean();
						user.username = ((RspRegisterBean)result.rsp).RESPONSE_BODY.username;
						user.phone = ((RspRegisterBean)result.rsp).RESPONSE_BODY.phone;
						user.card = ((RspRegisterBean)result.rsp).RESPONSE_BODY.card;
						user.email = ((RspRegisterBean)result.rsp).RESPONSE_BODY.email;
						Constants.user = user;
						AppConfig.getInstance(app).setInt("uid", Constants.uid);
						AppConfig.getInstance(app).setString("user", new Gson().toJson(user));
						RegisterActivity.this.finish();
					}				
				}
			}
		}
		
		/**
		 * Runs on the UI thread before doInBackground; the dialog it opens is closed in
		 * onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}
	}
	
	//获取验证码
	class VerifyCodeTask extends AsyncTask<ReqVerifyCodeBean, Void, ResponseBean> {

		@Override
		protected ResponseBean doInBackground(ReqVerifyCodeBean... params) {
			ResponseBean response = new ResponseBean();
			try {
				// Same flow as RegisterTask, with the command passed as a literal number.
				response.rsp = ApiClient.loadData(104, params[0], RspVerifyCodeBean.class);
			} catch (AppException e) {
				response.exception = e;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			if(!this.isCancelled() && !isDestroyed) {
				dialog_loading.closeDialog();
				if(result.exception != null) {
					result.exception.makeToast(mContext);
				} else {
					UIHelper.ToastMessage(mContext, result.rsp.RESPONSE_CODE_INFO, Toast.LENGTH_LONG);
					// Only a result of 1 starts the countdown. The button stays disabled to block
					// repeated requests until the handler enables it again.
					if(((RspVerifyCodeBean)result.rsp).RESPONSE_BODY.result == 1) {
						aq.id(R.id.btnGetCode).enabled(false);
						timeout = 60;
						// A message with no delay makes the first tick show (60) at once.
						handler.sendEmptyMessage(1);
					}
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}
	}
}
