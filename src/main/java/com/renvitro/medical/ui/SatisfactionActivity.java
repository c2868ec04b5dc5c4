/*
 * Shows a satisfaction survey screen with four score rows, each a three-button radio group and a
 * question that names the department from the launching intent, plus a comment box whose length is
 * measured in GBK bytes. The heading comes from the intent's "title" extra, or else from a title
 * cached in AppConfig that a background request refreshes. Submitting reads the four radio groups
 * into a request bean, adds the intent's username, deptname and uid, and posts it with
 * SatisfactionTask. That task toasts the server's message and clears the comment on success.
 * Leaving by back() or the Back key starts MainActivity when MainActivity.activity is null.
 */
package com.renvitro.medical.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqSatisfactionBean;
import com.renvitro.medical.service.webclient.responsebean.RspSatificationTitleBean;
import com.renvitro.medical.service.webclient.responsebean.RspSatisfactionBean;
import com.renvitro.medical.widget.CustomButton;

import java.io.UnsupportedEncodingException;

/**
 * 满意度调查
 */
public class SatisfactionActivity extends BaseActivity {

	TextView txtTitle2;
	TextView txtSa1;
	TextView txtSa2;
	TextView txtSa3;
	TextView txtSa4;
	EditText editContent;
	/**
	 * Limit in GBK bytes for the comment. The counter shows half the remaining bytes, so an empty
	 * box reads 250.
	 */
	static final int MAXNUM = 500;
	TextView txtInputCount;
	CustomButton btnSubmit;
	View vScore1;
	View vScore2;
	View vScore3;
	View vScore4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.satifaction);
		addBackButton();
		this.txtTitle.setText(R.string.satifaction_survey);
		txtTitle2 = (TextView) findViewById(R.id.txtTitle2);

		// Four separate inflations give four independent rows. Each row has its own
		// radioGroupScore and txtSatisfaction, so lookups are made inside one row rather than on
		// the activity, because the ids repeat.
		vScore1 = this.getLayoutInflater().inflate(R.layout.satisfaction_item,
				null);
		vScore2 = this.getLayoutInflater().inflate(R.layout.satisfaction_item,
				null);
		vScore3 = this.getLayoutInflater().inflate(R.layout.satisfaction_item,
				null);
		vScore4 = this.getLayoutInflater().inflate(R.layout.satisfaction_item,
				null);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		layout.addView(vScore1);
		layout.addView(vScore2);
		layout.addView(vScore3);
		layout.addView(vScore4);

		this.editContent = (EditText) findViewById(R.id.editContent);
		txtInputCount = (TextView) findViewById(R.id.txtInputCount);
		txtInputCount
				.setText(String.format(
						mContext.getResources().getString(
								R.string.input_text_count), MAXNUM / 2));

		btnSubmit = (CustomButton) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each score starts at 1, so a row with no button checked (getCheckedRadioButtonId
				// returns -1) is sent the same as radio0.
				int skill = 1;
				int manner = 1;
				int condition = 1;
				int logistics = 1;

				// radio0, radio1 and radio2 map to scores 1, 2 and 3. The same mapping repeats for
				// manner, condition and logistics in rows two to four.
				RadioGroup radioScore = (RadioGroup) vScore1
						.findViewById(R.id.radioGroupScore);
				int checkedId = radioScore.getCheckedRadioButtonId();
				if (checkedId == R.id.radio0) {
					skill = 1;
				} else if (checkedId == R.id.radio1) {
					skill = 2;
				} else if (checkedId == R.id.radio2) {
					skill = 3;
				}

				radioScore = (RadioGroup) vScore2
						.findViewById(R.id.radioGroupScore);
				checkedId = radioScore.getCheckedRadioButtonId();
				if (checkedId == R.id.radio0) {
					manner = 1;
				} else if (checkedId == R.id.radio1) {
					manner = 2;
				} else if (checkedId == R.id.radio2) {
					manner = 3;
				}

				radioScore = (RadioGroup) vScore3
						.findViewById(R.id.radioGroupScore);
				checkedId = radioScore.getCheckedRadioButtonId();
				if (checkedId == R.id.radio0) {
					condition = 1;
				} else if (checkedId == R.id.radio1) {
					condition = 2;
				} else if (checkedId == R.id.radio2) {
					condition = 3;
				}

				radioScore = (RadioGroup) vScore4
						.findViewById(R.id.radioGroupScore);
				checkedId = radioScore.getCheckedRadioButtonId();
				if (checkedId == R.id.radio0) {
					logistics = 1;
				} else if (checkedId == R.id.radio1) {
					logistics = 2;
				} else if (checkedId == R.id.radio2) {
					logistics = 3;
				}
				String content = editContent.getText().toString().trim();

				ReqSatisfactionBean reqBean = new ReqSatisfactionBean();
				reqBean.flag = 1;
				reqBean.skill = skill;
				reqBean.manner = manner;
				reqBean.condition = condition;
				reqBean.logistics = logistics;
				reqBean.content = content;

				// A missing string extra is sent as an empty string, and a missing uid as 0.
				String username = getIntent().getStringExtra("username");
				String deptname = getIntent().getStringExtra("deptname");
				int uid = getIntent().getIntExtra("uid", 0);
				reqBean.username = username == null ? "" : username;
				reqBean.deptname = deptname == null ? "" : deptname;
				reqBean.uid = uid;

				// A new task instance is made on each click, since an AsyncTask can execute only
				// once.
				new SatisfactionTask()
						.execute(reqBean);
			}
		});

		this.editContent.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				try {
					// In GBK an ASCII character takes one byte and a Chinese character two. For
					// example, "abc" plus two Chinese characters is 7 bytes, and the counter shows
					// (500 - 7) / 2 = 246.
					if (s.toString().getBytes("gbk").length <= MAXNUM) {
						txtInputCount.setText(String.format(mContext
								.getResources().getString(
										R.string.input_text_count),
								(MAXNUM - editContent.getText().toString()
										.getBytes("gbk").length) / 2));
					} else {
						// Keeps the longest prefix that fits and removes the rest in one delete, since
						// each delete re-enters this watcher. A character can take two bytes, so the
						// result may end below 500.
						s.delete(StringUtils.gbkPrefixLength(s.toString(), MAXNUM), s.length());
						// Setting the trimmed text re-enters the watcher, which now finds it
						// within the limit and updates the counter. setSelection then puts the
						// cursor back at the end.
						editContent.setText(s);
						editContent.setSelection(s.toString().length());
					}
				} catch (UnsupportedEncodingException ee) {

				}
			}
		});
		// Must run after the four rows are inflated. Without a deptname the questions name none.
		String deptname = getIntent().getStringExtra("deptname");
		setSatisfactionTitle(deptname == null ? "" : deptname);
		String title = getIntent().getStringExtra("title");
		// A title from the intent wins and no request is made. Otherwise the cached title shows at
		// once and is replaced when the request returns.
		if (!TextUtils.isEmpty(title)) {
			txtTitle2.setText(title);
		} else {
			// 读取AppConfig中缓存的标题
			title = AppConfig.getInstance(app).getString("sa_title", "");
			if (!TextUtils.isEmpty(title)) {
				txtTitle2.setText(title);
			}
			new AsyncTask<Void, Void, ResponseBean>() {

				protected void onPreExecute() {
				}

				@Override
				protected ResponseBean doInBackground(Void... params) {

					// A failure is carried in the result rather than thrown, so the UI thread can
					// deal with it in onPostExecute.
					ResponseBean result = new ResponseBean();
					try {
						result.rsp = ApiClient.loadData(
								1012, null,
								RspSatificationTitleBean.class);
					} catch (AppException e) {
						result.exception = e;
					}
					return result;
				}

				protected void onPostExecute(ResponseBean result) {
					// UI updates are skipped once the task is cancelled or the activity is flagged
					// destroyed. The title is written and cached only on success; on failure the
					// cached or layout title stays.
					if (isCancelled() || isDestroyed)
						return;
					if (result.exception == null) {
						txtTitle2
								.setText(((RspSatificationTitleBean) result.rsp).RESPONSE_BODY.title);
						AppConfig.getInstance(app).setString("sa_title",
								((RspSatificationTitleBean) result.rsp).RESPONSE_BODY.title);
					}
				}

			}.execute();
		}
	}

	private void setSatisfactionTitle(String name) {

		TextView txtSatisfaction1 = (TextView) vScore1
				.findViewById(R.id.txtSatisfaction);
		txtSatisfaction1.setText(String.format(
				this.getResources().getString(R.string.satifaction1), name));

		TextView txtSatisfaction2 = (TextView) vScore2
				.findViewById(R.id.txtSatisfaction);
		txtSatisfaction2.setText(String.format(
				this.getResources().getString(R.string.satifaction2), name));
		TextView txtSatisfaction3 = (TextView) vScore3
				.findViewById(R.id.txtSatisfaction);
		txtSatisfaction3.setText(String.format(
				this.getResources().getString(R.string.satifaction3), name));
		TextView txtSatisfaction4 = (TextView) vScore4
				.findViewById(R.id.txtSatisfaction);
		txtSatisfaction4.setText(String.format(
				this.getResources().getString(R.string.satifaction4), name));
	}

	/**
	 * Posts the filled request bean off the UI thread and keeps dialog_loading shown until the
	 * reply is handled.
	 */
	private class SatisfactionTask extends
			AsyncTask<ReqSatisfactionBean, Void, ResponseBean> {

		protected void onPreExecute() {
			dialog_loading.show();
		}

		@Override
		protected ResponseBean doInBackground(ReqSatisfactionBean... params) {
			ResponseBean result = new ResponseBean();
			try {
				result.rsp = ApiClient.loadData(
						CommandConstants.CMD_SATISFACTION, params[0],
						RspSatisfactionBean.class);
			} catch (AppException e) {
				result.exception = e;
			}
			return result;
		}

		protected void onPostExecute(ResponseBean result) {
			if (isCancelled() || isDestroyed)
				return;
			// The dialog closes only when the early return above is not taken, so a cancelled task
			// or a destroyed activity leaves it alone.
			dialog_loading.closeDialog();
			if (result.exception != null) {
				result.exception.makeToast(mContext);
			} else {
				// On success only the comment box is cleared; the radio selections stay as they
				// were.
				UIHelper.ToastMessage(mContext, result.rsp.RESPONSE_CODE_INFO);

				editContent.setText("");
			}
		}
	}

	@Override
	protected void back() {
		super.back();
		// When MainActivity.activity is null, MainActivity is started so that leaving this screen
		// lands there. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity
		// in the task.
		if (MainActivity.activity == null) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is handled here in the same way as back(): finish, then start MainActivity
		// if its reference is null. Returning true consumes the event, and any other key goes to
		// the superclass.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			if (MainActivity.activity == null) {
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
