/*
 * Feedback screen where the user types a complaint or suggestion and submits it through
 * SatisfactionTask. Text length is capped at MAXNUM GBK bytes, and the remaining allowance is
 * shown in two-byte units. On a successful reply, the server's message is toasted and the input
 * cleared. Leaving by the back button or back key reopens MainActivity when MainActivity.activity
 * is null.
 */
package com.renvitro.medical.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqSatisfactionBean;
import com.renvitro.medical.service.webclient.responsebean.RspSatisfactionBean;
import com.renvitro.medical.widget.CustomButton;

import java.io.UnsupportedEncodingException;

public class SuggestionActivity extends BaseActivity {
	EditText editContent;
	CustomButton btnSubmit;
	TextView txtInputCount;
	static final int MAXNUM = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.suggestion);
		addBackButton();
		txtTitle.setText(R.string.suggestion);
		editContent = (EditText) findViewById(R.id.editContent);
		txtInputCount = (TextView) findViewById(R.id.txtInputCount);
		// The counter starts at MAXNUM / 2 = 250, counting in two-byte units, which is one Chinese
		// character each in GBK.
		txtInputCount.setText(String.format(mContext.getResources().getString(
				R.string.input_text_count), MAXNUM / 2));
		btnSubmit = (CustomButton) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = editContent.getText().toString().trim();
				// Input is trimmed first, so whitespace-only text is rejected with a toast instead
				// of being sent.
				if (content.length() <= 0) {
					UIHelper.ToastMessage(mContext, "请输入投诉与建议内容");
				} else {
					ReqSatisfactionBean req = new ReqSatisfactionBean();
					req.flag = 0;
					req.content = content;
					req.username = "";
					req.deptname = "";
					req.uid = Constants.uid;
					new SatisfactionTask().execute(req);
				}
			}
		});
		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The limit is counted in GBK bytes; trailing characters are cut off beyond it
				try {
					byte[] bytes = s.toString().getBytes("gbk");
					if (bytes.length > MAXNUM) {
						// The longest prefix whose GBK byte length fits is kept and the rest is
						// removed in one delete, since each delete re-enters this watcher. For
						// example, 251 Chinese characters (502 bytes) lose one.
						s.delete(StringUtils.gbkPrefixLength(s.toString(), MAXNUM), s.length());
						editContent.setText(s);
						editContent.setSelection(s.toString().length());
					} else {
						// Remaining units are the unused GBK bytes halved with integer division.
						// For example, 10 Chinese characters use 20 bytes, giving (500 - 20) / 2 =
						// 240, while 3 ASCII letters give (500 - 3) / 2 = 248.
						txtInputCount.setText(String.format(mContext
								.getResources().getString(
										R.string.input_text_count),
								(MAXNUM - editContent.getText().toString()
										.getBytes("gbk").length) / 2));
					}
				} catch (UnsupportedEncodingException e) {
				}
			}
		});
	}

	@Override
	protected void back() {
		super.back();
		// Starts a main screen with CLEAR_TOP only when MainActivity.activity is null, so backing
		// out never leaves the user with no screen.
		if (MainActivity.activity == null) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes it, so the default back handling does not also
		// run.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (MainActivity.activity == null) {
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private class SatisfactionTask extends
			AsyncTask<ReqSatisfactionBean, Void, ResponseBean> {
		@Override
		protected ResponseBean doInBackground(ReqSatisfactionBean... params) {
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadData(CommandConstants.CMD_SATISFACTION, params[0],
						RspSatisfactionBean.class);
			} catch (AppException e) {
				response.exception = e;
			}

			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// A cancelled task or destroyed activity skips all UI work, including closing the
			// loading dialog.
			if (isCancelled() || isDestroyed) {
				return;
			}
			dialog_loading.closeDialog();
			if (result.exception != null) {
				result.exception.makeToast(mContext);
			} else {
				UIHelper.ToastMessage(mContext,
						result.rsp.RESPONSE_CODE_INFO);
				// Clearing the text fires the watcher, which resets the counter to 250.
				editContent.setText("");
			}
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog opened here is closed in onPostExecute once the reply arrives.
			dialog_loading.show();
		}
	}
}
