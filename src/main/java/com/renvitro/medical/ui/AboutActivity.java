/*
 * Shows a server-supplied text page chosen by the intent's "code" extra. Any text cached in
 * AppConfig under "about_"+code is shown at once, then AboutTask fetches fresh text, renders it
 * with line breaks turned into <br />, and writes it back to the cache. If the fetch fails and
 * nothing was cached, the scroll view is hidden and the refresh layout is shown. Tapping that
 * layout hides it and starts another AboutTask. The loading dialog appears only when there is no
 * cached text, so a refresh of cached content runs silently.
 */
package com.renvitro.medical.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.responsebean.RspAboutBean;

public class AboutActivity extends BaseActivity {
	String content;
	TextView txtAbout;
	View scrollView;
	
	private int fontSize;
	
	int code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.about);
		addBackButton();
		txtTitle.setText(getIntent().getStringExtra("name"));
		
		// Defaults to 0 when the extra is missing; the same value picks the ApiClient command and
		// the cache key, so each code has its own cached text.
		code = getIntent().getIntExtra("code", 0);
		
		findViewStubRefresh();
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				new AboutTask().execute();
			}
		});
		
		scrollView = findViewById(R.id.scrollView);
		
		txtAbout = (TextView)findViewById(R.id.txtAbout);
		
		// Show the cached text first, then refresh it from the server
		content = AppConfig.getInstance(app).getString("about_"+code, "");
		if (!TextUtils.isEmpty(content)) {
			// Html.fromHtml drops raw line breaks, so they become <br />. "\r\n" is replaced
			// before "\n"; in the other order a CRLF would leave a stray "\r" in front of the
			// break.
			txtAbout.setText(Html.fromHtml(content.replace("\r\n", "<br />").replace("\n", "<br />")));
		}
		
		// Stored font index, 2 when unset, used as the key into Constants.hashFont to get the text
		// size.
		fontSize = AppConfig.getInstance(app).getInt("font", 2);
		txtAbout.setTextSize(Constants.hashFont.get(fontSize));
		
		new AboutTask().execute();
	}
	
	private class AboutTask extends AsyncTask<Void, Void, ResponseBean> {

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadData(code, null, RspAboutBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(ResponseBean result) {
			// Once cancelled or destroyed, the activity's views and dialog must not be touched.
			if (isCancelled()||isDestroyed)
				return;
			
			dialog_loading.closeDialog();
			if(result.exception != null) {
				result.exception.makeToast(mContext);
				// On error, cached text stays on screen; only an empty page is swapped for the
				// refresh layout.
				if (TextUtils.isEmpty(content)) {
					scrollView.setVisibility(View.GONE);
					layoutRefresh.setVisibility(View.VISIBLE);
				}
			} else {
				RspAboutBean body = (RspAboutBean)result.rsp;
				
				content = body.RESPONSE_BODY.result;
				
				txtAbout.setText(Html.fromHtml(content.replace("\r\n", "<br />").replace("\n", "<br />")));
				
				// Cached so the next opening of this code shows text before the network answers.
				AppConfig.getInstance(app).setString("about_"+code, content);
				
				// Undoes the hiding done after an earlier failed attempt.
				scrollView.setVisibility(View.VISIBLE);
			}
			
		}
		
		@Override
		protected void onPreExecute() {
			if (TextUtils.isEmpty(content))
				dialog_loading.show();
		}
		
	}
}
