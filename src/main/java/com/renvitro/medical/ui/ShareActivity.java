/*
 * Lets the user edit a share message and post it with a stored image through WeiBoHelper. The text
 * is preloaded from AppConfig, news or knowledge content plus a URL. A watcher caps it at MAXNUM
 * GBK bytes while showing how many characters remain. The send button runs ShareAsyncTask, which
 * picks the upload target from the "type" extra and closes the screen on success.
 */
package com.renvitro.medical.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.R;
import com.renvitro.medical.common.ImageUtils;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.common.WeiBoHelper;
import com.renvitro.medical.widget.CustomButton;

import java.io.UnsupportedEncodingException;

public class ShareActivity extends BaseActivity {
	/**
	 * Limit in GBK bytes; a Chinese character takes two bytes, so the remaining count shown
	 * divides by 2.
	 */
	static final int MAXNUM = 280;
	/**
	 * HTML template with a %d slot for the remaining count, rendered through Html.fromHtml.
	 */
	private String strInputText = "<font color='#cfcfd0'>可输入<font color='#8f9091'>%d</font>字</font>";

	private TextView txtInputCount;
	private EditText editShareContent;
	private ImageView imgShare;
	private int type;
	private boolean isNews = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.share);
		addBackButton();
		// 1 and 2 choose the upload target in ShareAsyncTask; any other value makes sending fail
		// without uploading.
		type = this.getIntent().getIntExtra("type", 0);
		isNews = this.getIntent().getBooleanExtra("isnews", false);
		CustomButton btnSend = addSendButton();
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ShareAsyncTask().execute(editShareContent.getText()
						.toString());
			}
		});
		txtTitle.setText(R.string.top_share);
		txtInputCount = (TextView) findViewById(R.id.txtInputCount);
		editShareContent = (EditText) findViewById(R.id.editShareContent);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		txtInputCount = (TextView) findViewById(R.id.txtInputCount);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		// Same file ShareAsyncTask uploads; the preview stays empty if it cannot be decoded.
		Bitmap bmp = ImageUtils.getBitmapByPath(Environment
				.getExternalStorageDirectory()
				+ "/media/medical/temp/share.jpg");
		if (bmp != null) {
			imgShare.setImageBitmap(bmp);
		}
		editShareContent = (EditText) findViewById(R.id.editShareContent);
		try {
			// Example: 10 Chinese characters take 20 GBK bytes, so (280 - 20) / 2 = 130 is shown;
			// 5 ASCII characters give 275 / 2 = 137 by integer division.
			txtInputCount
					.setText(Html
							.fromHtml(String
									.format(strInputText,
											(MAXNUM - editShareContent
													.getText().toString()
													.getBytes("gbk").length) / 2)));
		} catch (UnsupportedEncodingException e) {

		}
		editShareContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Over the limit, characters are removed from the end one at a time until the
					// GBK length fits, then the cursor moves to the end. The count is not
					// refreshed in this branch; setText fires this watcher again, and that pass
					// takes the else branch.
					if (s.toString().getBytes("gbk").length > MAXNUM) {
						while (s.toString().getBytes("gbk").length > MAXNUM) {
							s.delete(s.toString().length() - 1, s.toString()
									.length());
						}
						editShareContent.setText(s);
						editShareContent.setSelection(s.toString().length());
					} else {
						txtInputCount.setText(Html.fromHtml(String.format(
								strInputText,
								((MAXNUM - editShareContent.getText()
										.toString().getBytes("gbk").length) / 2))));
					}
				} catch (UnsupportedEncodingException e) {

				}

			}
		});
		// The watcher is attached before this text is set, so preloaded content is trimmed and
		// counted like typed text.
		String knowledgeContent = AppConfig.getInstance(app).getString("s_knowledge","");
		String newsContent = AppConfig.getInstance(app).getString("s_news","");
		String shareUrl = AppConfig.getInstance(app).getString("s_url","");
		if (isNews) {
			editShareContent.setText(newsContent + shareUrl);
		} else {
			editShareContent.setText(knowledgeContent + shareUrl);
		}
		
		
	}

	/**
	 * Inflates the send button and pins it to the right of the top bar, vertically centred and
	 * 58dp high.
	 */
	private CustomButton addSendButton() {
		// Add the new button to the layout
		View v = this.getLayoutInflater().inflate(R.layout.button_send, null);
		CustomButton btnSend = (CustomButton) v.findViewById(R.id.btnSend);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, UIHelper.dip2px(mContext,
						58.0F));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 10;
		layoutTop.addView(v, params);

		return btnSend;
	}

	class ShareAsyncTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			String strShare = params[0];
			// An empty message is replaced by the shareimage string; a line break is appended
			// either way.
			if (strShare.equals("")) {
				strShare = getResources().getString(R.string.shareimage);
			}
			strShare += "\r\n";
			if (type == 1) {
				return WeiBoHelper.upload(mContext, strShare, Environment
						.getExternalStorageDirectory()
						+ "/media/medical/temp/share.jpg", "sina");
			} else if (type == 2) {
				return WeiBoHelper.upload(mContext, strShare, Environment
						.getExternalStorageDirectory()
						+ "/media/medical/temp/share.jpg", "tencent");
			}
			// Treated as failure, since onPostExecute accepts only 1 as success.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (isCancelled() || isDestroyed) {
				return;
			}
			dialog_loading.closeDialog();
			// Success closes the screen; failure keeps it open so the user can send again.
			if (result == 1) {
				UIHelper.ToastMessage(mContext, R.string.errcode_success);
				finish();
			} else {
				UIHelper.ToastMessage(mContext, R.string.errcode_fail);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog_loading.show();
			super.onPreExecute();
		}

	}
}
