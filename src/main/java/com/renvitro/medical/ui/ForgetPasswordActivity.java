/*
 * Asks for a card number and a mobile phone and submits them with CMD_FIND_PWD. The submit click
 * validates in order, first that the card is non-empty and then that the phone passes
 * StringUtils.isMobileNO, and toasts the first problem it finds. Only valid input builds a
 * ReqVerifyCodeBean, which is handed to VerifyCodeTask as its parameter. The task shows a loading
 * dialog, sends the request in the background, then toasts either the error or the server's
 * RESPONSE_CODE_INFO.
 */
package com.renvitro.medical.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqVerifyCodeBean;
import com.renvitro.medical.service.webclient.responsebean.RspVerifyCodeBean;
import com.renvitro.medical.widget.CustomButton;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.forget_password);
		
		addBackButton();
		txtTitle.setText(R.string.forget_pwd);
		
		final EditText editCard = (EditText)findViewById(R.id.editCard);
		final EditText editPhone = (EditText)findViewById(R.id.editPhone);
		CustomButton btnSubmit = (CustomButton)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String card = editCard.getText().toString().trim();
				String phone = editPhone.getText().toString().trim();
				if(TextUtils.isEmpty(card)){
					UIHelper.ToastMessage(mContext, "请输入病历号");
				}else if(!StringUtils.isMobileNO(phone)){
					UIHelper.ToastMessage(mContext, "请输入正确手机号码");
				}else{
					ReqVerifyCodeBean req = new ReqVerifyCodeBean();
					req.medicalCard = card;
					req.mobilePhone = phone;
					// Each tap builds its own bean and starts a new task instance, so repeated
					// taps send separate requests.
					new VerifyCodeTask().execute(req);
				}
				
			}
		});
		
	}
	
	class VerifyCodeTask extends AsyncTask<ReqVerifyCodeBean, Void, ResponseBean>{

		@Override
		protected ResponseBean doInBackground(ReqVerifyCodeBean... params) {
			ResponseBean response = new ResponseBean();
			try {
				// params[0] is the single bean passed to execute.
				response.rsp = ApiClient.loadData(CommandConstants.CMD_FIND_PWD, params[0], RspVerifyCodeBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			if(isCancelled() || isDestroyed)
				return;
			
			dialog_loading.closeDialog();
			
			if(result.exception != null){
				result.exception.makeToast(mContext);
			}else{
				// Success changes nothing else on screen; the user sees only the server's info
				// text, shown for Toast.LENGTH_LONG.
				UIHelper.ToastMessage(mContext, result.rsp.RESPONSE_CODE_INFO,Toast.LENGTH_LONG);
			}
			
		}

		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}
		
	}
	
}
