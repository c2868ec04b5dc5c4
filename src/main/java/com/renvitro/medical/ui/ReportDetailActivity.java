/*
 * Shows a report page in a WebView, taking the title and URL from the intent extras "name" and
 * "url". The loading dialog opens when a page starts and closes when it finishes. On a load error
 * the view is replaced with a blank page and a refresh layout appears; tapping it hides the layout
 * and reloads the same URL.
 */
package com.renvitro.medical.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvitro.medical.R;
import com.renvitro.medical.common.UIHelper;

/**
 * 报告详情
 *
 */
public class ReportDetailActivity extends BasePersonalActivity {

	private String url;
	private WebView webView;	
	/**
	 * A blank page loaded on error, so the failed page's content is not left showing behind the
	 * refresh layout.
	 */
	private String errorHtml = "<html><body></body></html>";
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.report_detail);
		addBackButton();	
		txtTitle.setText(getIntent().getStringExtra("name"));
		url = getIntent().getStringExtra("url");
		findViewStubRefresh();
		// The listener uses webView, which is assigned further down; this works because a click
		// can only come after onCreate has returned.
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				webView.loadUrl(url);
			}
		});
		
		webView = (WebView)findViewById(R.id.webView);
		// Clearing the cache, including disk files, makes each opening fetch the report from the
		// network.
		webView.clearCache(true);
		webView.getSettings().setUseWideViewPort(true); 
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient(){


			@Override
			public void onPageFinished(WebView view, String url) {
				dialog_loading.closeDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog_loading.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				UIHelper.ToastMessage(mContext, R.string.network_not_connected);
				view.loadData(errorHtml, "text/html", "UTF-8");
				// The refresh layout stays visible until the user taps it, and the tap starts the
				// reload.
				layoutRefresh.setVisibility(View.VISIBLE);
			}
		});		
		webView.loadUrl(url);
	}
}
