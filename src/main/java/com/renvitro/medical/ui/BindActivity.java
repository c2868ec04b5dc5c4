/*
 * Screen that binds and unbinds Sina and Tencent Weibo accounts. checkBind sets both slide
 * switches from whether Constants.SinaWeiBo and Constants.TencentWeiBo are non-null, and it runs
 * on every resume. Tapping a bound switch opens unbind's confirm dialog. Tapping an unbound one
 * starts Sina SSO through SsoHandler, whose result AuthDialogListener stores, or opens
 * WeiboOauthActivity for Tencent with request code 1. onActivityResult decides which results go to
 * the SSO handler.
 */
package com.renvitro.medical.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.WeiBoBean;
import com.renvitro.medical.common.AccessTokenKeeper;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.widget.BindSlideButton;
import com.renvitro.medical.widget.CustomButton;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

public class BindActivity extends BaseActivity {
	BindSlideButton sbSina;
	BindSlideButton sbTencent;
	
	TextView txtSinaBind;
	TextView txtTencentBind;
	
	SsoHandler mSsoHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.bind);
		addBackButton();
		txtTitle.setText(R.string.bind_setting);
		
		sbSina = (BindSlideButton)findViewById(R.id.sbSina);
		sbTencent = (BindSlideButton)findViewById(R.id.sbTencent);
		sbSina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sbSina.isOn) {
					unbind(1);
				}
				else {
					// A new handler is made on each tap and kept in a field, because
					// onActivityResult must pass the SSO result back to it.
					mSsoHandler = new SsoHandler(BindActivity.this, Weibo.getInstance("YOUR_SINA_APP_KEY", "http://redirect.example/callback"));
					mSsoHandler.authorize(new AuthDialogListener(), 1);
				}
			}
		});
		sbTencent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sbTencent.isOn) {
					unbind(2);
				}
				else {
					Intent it = new Intent(mContext, WeiboOauthActivity.class);
					it.putExtra("title", getResources().getString(R.string.tencent_weibo));
					it.putExtra("type", "tencent");
					it.putExtra("action", "register_or_login");
					// Request code 1 is also used by SSO, which is why onActivityResult checks for
					// the "type" extra.
					startActivityForResult(it, 1);
				}
			}
		});
		
		txtSinaBind = (TextView)findViewById(R.id.txtSinaBind);
		txtTencentBind = (TextView)findViewById(R.id.txtTencentBind);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful Tencent OAuth result (it names its "type") needs no SSO callback; the Sina
		// SSO answer comes under request code 1 too
		if ((requestCode != 1 || resultCode != RESULT_OK || (data != null && !data.hasExtra("type"))) && mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		// Runs before super so the switches match the current static state whenever the screen
		// returns, for example after either OAuth flow.
		checkBind();
		super.onResume();
	}
	
	private void checkBind() {
		if (Constants.SinaWeiBo == null) {
			sbSina.setStatus(false, false);
			txtSinaBind.setText(R.string.unbind);
		}
		else {
			sbSina.setStatus(true, false);
			txtSinaBind.setText(R.string.binded);
		}
		
		if (Constants.TencentWeiBo == null) {
			sbTencent.setStatus(false, false);
			txtTencentBind.setText(R.string.unbind);
		}
		else {
			sbTencent.setStatus(true, true);
			txtTencentBind.setText(R.string.binded);
		}
	}
	
	/**
	 * Receives the Sina SSO outcome. Only onComplete changes state; the other callbacks just show
	 * a toast.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			String name = values.getString("userName");
			
			Constants.SinaOauthToken = new Oauth2AccessToken(
					token,
					expires_in);
			WeiBoBean weiboBean = new WeiBoBean();
			// parseInt needs expires_in to be a decimal integer string; a missing or non-numeric
			// value throws NumberFormatException here.
			weiboBean.expiresIn = Integer.parseInt(expires_in);
			weiboBean.weiboType = 1;
			weiboBean.oauthToken = token;
			// Seconds since the epoch, kept with expiresIn so the expiry time can be worked out
			// later.
			weiboBean.addTime = (int)(System.currentTimeMillis() / 1000);
			weiboBean.weiboUserId = uid;
			weiboBean.weiboUserName = name;
			
			// Only a valid session is stored, in three places: the static bean, AccessTokenKeeper,
			// and the "sina" entry in AppConfig. That entry is a comma-joined string of uid, name,
			// token, expires_in and addTime, such as "42,nick,tok,3600,100".
			if (Constants.SinaOauthToken.isSessionValid()) {
				Constants.SinaWeiBo = weiboBean;
				AccessTokenKeeper.keepAccessToken(mContext, Constants.SinaOauthToken);
				
				AppConfig.getInstance(app).setString("sina", uid + "," + name + ","
						+ token + "," + expires_in + "," + weiboBean.addTime);
				
				UIHelper.ToastMessage(mContext, R.string.authsuccess);
			}
			else {
				UIHelper.ToastMessage(mContext, R.string.authfail);
			}
		}
		
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					mContext.getResources().getString(R.string.autherror) + " : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.authcancel), Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					mContext.getResources().getString(R.string.authexception) + " : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * type 1 is Sina and 2 is Tencent. show() runs before setContentView so the dialog window
	 * exists, and findViewById then searches the unbind layout.
	 */
	private void unbind(final int type) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.unbind);
		
		// Any other type keeps the layout's default text, and OK only dismisses.
		if (type == 1)
			((TextView)dialog.findViewById(R.id.txtContent)).setText(String.format(getResources().getString(R.string.unbind_confirm), getResources().getString(R.string.sina_weibo)));
		else if (type == 2)
			((TextView)dialog.findViewById(R.id.txtContent)).setText(String.format(getResources().getString(R.string.unbind_confirm), getResources().getString(R.string.tencent_weibo)));
		
		CustomButton btnOk = (CustomButton)dialog.findViewById(R.id.btnOk);
		CustomButton btnCancel = (CustomButton)dialog.findViewById(R.id.btnCancel);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unbinding is local only: the stored entry and the static bean are cleared, so
				// the next checkBind also shows the account as unbound.
				if (type == 1) {
					AppConfig.getInstance(app).remove("sina");
					Constants.SinaWeiBo = null;
					sbSina.setStatus(false, true);
					txtSinaBind.setText(R.string.unbind);
				}
				else if (type == 2) {
					AppConfig.getInstance(app).remove("tencent");
					Constants.TencentWeiBo = null;
					sbTencent.setStatus(false, true);
					txtTencentBind.setText(R.string.unbind);
				}
				dialog.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
