/*
 * Runs the Tencent Weibo implicit-grant login in a WebView: onCreate opens the authorize URL with
 * client_id, response_type=token and redirect_uri. When the WebView reaches the redirect address,
 * either callback hands it to handleRedirect, which acts only once per activity. It reads the
 * token and user fields, stores them in Constants.TencentWeiBo and in AppConfig "tencent", then
 * finishes with RESULT_OK carrying the incoming "type". If the token or openid is missing, it
 * shows a failure toast and finishes without setting a result, so the caller gets the default
 * canceled result.
 */
package com.renvitro.medical.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.WeiBoBean;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.common.UIHelper;

/**
 * 腾讯微博授权：在 WebView 中打开授权页，授权后跳到回调地址，其 # 片段带有 access_token、
 * expires_in、openid 和 name。取出后保存为 Constants.TencentWeiBo 和 "tencent"
 * （"openid,name,token,expires_in,addTime"，与 "sina" 同一格式），以 RESULT_OK 返回并带上 "type"。
 */
public class WeiboOauthActivity extends BaseActivity {

	private static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";
	private static final String TENCENT_REDIRECT_URI = "http://redirect.example/callback";
	private static final String TENCENT_AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize";

	private String type;
	private WebView webView;
	/**
	 * 回调地址可能先后经过 shouldOverrideUrlLoading 和 onPageStarted，只处理一次
	 */
	private boolean isHandled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.weibo_oauth);
		addBackButton();
		txtTitle.setText(getIntent().getStringExtra("title"));
		type = getIntent().getStringExtra("type");

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A prefix match, so the redirect is caught with any fragment or query attached;
				// returning true keeps the WebView from loading it.
				if (url.startsWith(TENCENT_REDIRECT_URI)) {
					handleRedirect(url);
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.startsWith(TENCENT_REDIRECT_URI)) {
					// stopLoading keeps the redirect address from being fetched when it reaches
					// the WebView by this path.
					view.stopLoading();
					handleRedirect(url);
					return;
				}
				// The dialog is shown only for real pages, never for the redirect.
				dialog_loading.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialog_loading.closeDialog();
				super.onPageFinished(view, url);
			}
		});

		// appendQueryParameter encodes each value, so the redirect URI is escaped inside the query
		// string.
		webView.loadUrl(Uri.parse(TENCENT_AUTHORIZE_URL).buildUpon()
				.appendQueryParameter("client_id", TENCENT_APP_KEY)
				.appendQueryParameter("response_type", "token")
				.appendQueryParameter("redirect_uri", TENCENT_REDIRECT_URI)
				.build().toString());
	}

	/**
	 * 从回调地址取出授权结果；没有 token 或 openid 时视为授权失败。
	 */
	private void handleRedirect(String url) {
		if (isHandled)
			return;
		isHandled = true;
		// Closes the dialog that onPageStarted may have opened for the previous page.
		dialog_loading.closeDialog();

		// 参数在 # 片段中（implicit grant），没有片段时取查询串
		Uri uri = Uri.parse(url);
		String params = uri.getEncodedFragment();
		if (TextUtils.isEmpty(params))
			params = uri.getEncodedQuery();
		// The leading ? turns the fragment into a query Uri that getQueryParameter can parse; for
		// example, access_token=abc&openid=42 becomes ?access_token=abc&openid=42.
		Uri values = Uri.parse("?" + (params == null ? "" : params));

		String token = values.getQueryParameter("access_token");
		String openid = values.getQueryParameter("openid");
		String name = values.getQueryParameter("name");
		String expiresIn = values.getQueryParameter("expires_in");
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openid)) {
			UIHelper.ToastMessage(mContext, R.string.authfail);
			finish();
			return;
		}
		// name may be absent; an empty string still keeps the stored record at five
		// comma-separated fields.
		if (name == null)
			name = "";

		WeiBoBean weiboBean = new WeiBoBean();
		weiboBean.weiboType = 2;
		weiboBean.oauthToken = token;
		weiboBean.weiboUserId = openid;
		weiboBean.weiboUserName = name;
		weiboBean.expiresIn = StringUtils.toInt(expiresIn);
		// Seconds since the epoch, cut down to an int.
		weiboBean.addTime = (int) (System.currentTimeMillis() / 1000);
		Constants.TencentWeiBo = weiboBean;

		// The same five fields in the same order as the "sina" record; an empty name shows up as
		// two commas in a row.
		AppConfig.getInstance(app).setString("tencent", new StringBuilder(openid).append(",").append(name).append(",")
				.append(token).append(",").append(weiboBean.expiresIn).append(",").append(weiboBean.addTime).toString());
		UIHelper.ToastMessage(mContext, R.string.authsuccess);

		// The incoming type is sent back so the caller can tell which authorization request
		// returned.
		Intent data = new Intent();
		data.putExtra("type", type);
		setResult(RESULT_OK, data);
		finish();
	}
}
