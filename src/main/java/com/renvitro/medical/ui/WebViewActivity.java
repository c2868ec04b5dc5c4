/*
 * Loads the "url" extra in a WebView under the title bar, and the page title replaces the title
 * text. A loading dialog opens when each page starts and closes when it finishes. On a load error
 * a toast appears, the WebView loads a blank page and the refresh layout becomes visible; clicking
 * it hides the layout and reloads the original url.
 */
package com.renvitro.medical.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvitro.medical.R;
import com.renvitro.medical.common.UIHelper;

/**
 * 网页浏览：在标题栏下的 WebView 中打开 "url"，标题取网页标题。
 */
public class WebViewActivity extends BaseActivity {

	private String url;
	private WebView webView;
	/**
	 * 出错时加载空白页，不显示 WebView 自带的错误页
	 */
	private String errorHtml = "<html><body></body></html>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the report_detail layout, which must contain a view with id webView.
		init(R.layout.report_detail);
		addBackButton();
		url = getIntent().getStringExtra("url");

		// Must run before layoutRefresh is used just below.
		findViewStubRefresh();
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				// Reloads the saved url field, not the blank page that is currently showing.
				webView.loadUrl(url);
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog_loading.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialog_loading.closeDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				UIHelper.ToastMessage(mContext, R.string.network_not_connected);
				view.loadData(errorHtml, "text/html", "UTF-8");
				layoutRefresh.setVisibility(View.VISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Every page title that arrives overwrites the title bar, so the bar shows the
				// title of the latest page.
				txtTitle.setText(title);
			}
		});
		webView.loadUrl(url);
	}
}
