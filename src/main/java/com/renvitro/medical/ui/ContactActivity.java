/*
 * Shows two phone numbers and a link, with buttons that dial either number or open the link in
 * WebViewActivity. Values from the last successful load are read from AppConfig and shown at once.
 * ContactTask then fetches fresh values in the background. On success it overwrites the fields,
 * the views and the cached string. On failure it toasts the error and, only when nothing was
 * cached, swaps the contact panel for the refresh panel. dial1, dial2 and link are shared by the
 * cache loading, the task and the click listeners.
 */
package com.renvitro.medical.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ContactBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.responsebean.RspContactBean;

/**
 * 联系我们
 * 
 */
public class ContactActivity extends BaseActivity {
	
	View layoutContact;
	TextView txtDail1;
	TextView txtDail2;
	TextView txtLink;
	
	Button btnDail1;
	Button btnDail2;
	Button btnLink;
	
	String dial1;
	String dial2;
	String link;
	
	/**
	 * The raw cached string is read once in onCreate and is not reassigned after a successful
	 * load, so the task's "nothing cached" checks keep using the value from startup.
	 */
	String contactCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.contact);
		
		addBackButton();
		txtTitle.setText(R.string.top_guide_contact);
		findViewStubRefresh();
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retries after a failed first load; the contact panel stays hidden until the task
				// succeeds and shows it again.
				new ContactTask().execute();
				layoutContact.setVisibility(View.GONE);
			}
		});
		
		layoutContact = findViewById(R.id.layoutContact);
		txtDail1 = (TextView)findViewById(R.id.txtDail1);
		txtDail2 = (TextView)findViewById(R.id.txtDail2);
		txtLink = (TextView)findViewById(R.id.txtLink);
		btnDail1 = (Button)findViewById(R.id.btnDail1);
		btnDail2 = (Button)findViewById(R.id.btnDail2);
		btnLink = (Button)findViewById(R.id.btnLink);
		
		// cached as "phone,hotline,url"
		contactCache = AppConfig.getInstance(app).getString("contact","");
		if(!TextUtils.isEmpty(contactCache)){
			// The limit of -1 keeps trailing empty fields, so a cache such as "123,456," still
			// splits into three fields, with fields[2] equal to "".
			String[] fields = contactCache.split(",", -1);
			dial1 = fields[0];
			dial2 = fields[1];
			link = fields[2];
			txtDail1.setText(dial1);
			txtDail2.setText(fields[1]);
			txtLink.setText(fields[2]);
		}else{
			// With nothing cached, the panel stays hidden until ContactTask succeeds and makes it
			// visible.
			layoutContact.setVisibility(View.GONE);
		}
		
		// The listeners read dial1, dial2 and link at click time, so they pick up values the task
		// writes after onCreate.
		btnDail1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.dial(mContext, dial1);
			}
		});
		
		btnDail2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.dial(mContext, dial2);
			}
		});
		
		btnLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,WebViewActivity.class);
				it.putExtra("url", link);
				mContext.startActivity(it);
			}
		});
		
		// Runs even when cached values are shown, so the cache is refreshed every time the screen
		// is created.
		new ContactTask().execute();
		
	}
	
	private class ContactTask extends AsyncTask<Void, Void, ResponseBean>{

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadData(CommandConstants.CMD_GUIDE_CONTACT, null, RspContactBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// Skips all view work if the task was cancelled or isDestroyed is set, since the
			// screen may be gone by then.
			if(isCancelled() || isDestroyed)
				return;
			
			dialog_loading.closeDialog();
			
			if(result.exception != null){
				result.exception.makeToast(mContext);
				// When cached values are on screen, a failure only toasts and leaves those values
				// visible.
				if(TextUtils.isEmpty(contactCache)){
					layoutContact.setVisibility(View.GONE);
					layoutRefresh.setVisibility(View.VISIBLE);
				}
			}else{
				ContactBean contact = ((RspContactBean)result.rsp).RESPONSE_BODY.result;
				dial1 = contact.phone;
				txtDail1.setText(dial1);
				
				dial2 = contact.hotline;
				txtDail2.setText(dial2);
				
				link = contact.url;
				txtLink.setText(link);
				
				// Written in the same comma-joined order that onCreate splits: phone, hotline,
				// url.
				AppConfig.getInstance(app).setString("contact", dial1+","+dial2+","+link);

				layoutContact.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog appears only when there is nothing cached to show in the
			// meantime.
			if(TextUtils.isEmpty(contactCache))
				dialog_loading.show();
		}
		
	}
}
