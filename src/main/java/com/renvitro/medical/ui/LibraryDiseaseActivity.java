/*
 * Lists diseases for the department, sex, body position and keyword passed in the Intent, fetched
 * in pages of PAGESIZE entries. loadData builds the request and starts a DiseaseTask whose type
 * selects the mode. Type 1 replaces the list and shows the blocking dialog; type 2 appends the
 * next page and shows the footer spinner. The footer acts as a load-more button while fewer than
 * count items are loaded. The search button and the retry layout both restart from the first page
 * with the current key.
 */
package com.renvitro.medical.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renvitro.medical.R;
import com.renvitro.medical.adapter.LibraryDiseaseAdapter;
import com.renvitro.medical.bean.DiseaseBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqDiseaseListBean;
import com.renvitro.medical.service.webclient.responsebean.RspDiseaseListBean;
import com.renvitro.medical.widget.CustomButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细检索疾病列表
 */
public class LibraryDiseaseActivity extends BaseActivity {
	private static final int PAGESIZE = 15;
	CustomButton btnSearch;
	EditText editSearchDisease;
	ListView lvDisease;
	View txtLoadMore, progressLoading;
	LibraryDiseaseAdapter adapter;
	List<DiseaseBean> list = new ArrayList<DiseaseBean>();

	/**
	 * count holds the total match count reported by the last successful response and bounds
	 * paging.
	 */
	int id, count, sex;
	String position, key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.library_disease);
		addBackButton();
		txtTitle.setText(getIntent().getStringExtra("name"));

		id = getIntent().getIntExtra("id", 0);
		// Missing extras fall back to sex 1 and to empty position and keyword strings, so the
		// request carries no null for these.
		sex = getIntent().getIntExtra("sex", 1);
		position = getIntent().getStringExtra("position");
		if (position == null)
			position = "";
		key = getIntent().getStringExtra("key");
		if (key == null)
			key = "";

		// 加载页面异常布局
		findViewStubRefresh();
		// 重试
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				loadData(1, 0);
			}
		});

		editSearchDisease = (EditText) findViewById(R.id.editSearchDisease);
		editSearchDisease.setText(key);
		btnSearch = (CustomButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyword is read at click time, and the list and footer stay hidden until the
				// first page of the new search arrives.
				key = editSearchDisease.getText().toString().trim();
				lvDisease.setVisibility(View.GONE);
				txtLoadMore.setVisibility(View.GONE);
				progressLoading.setVisibility(View.GONE);
				loadData(1, 0);
			}
		});

		lvDisease = (ListView) findViewById(R.id.lvDisease);
		adapter = new LibraryDiseaseAdapter(mContext, list,
				R.layout.library_disease_item);

		View footer = getLayoutInflater().inflate(
				R.layout.library_disease_footer, null);
		txtLoadMore = footer.findViewById(R.id.txtLoadMore);
		txtLoadMore.setVisibility(View.GONE);
		progressLoading = footer.findViewById(R.id.progressLoading);
		progressLoading.setVisibility(View.GONE);
		lvDisease.addFooterView(footer);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next page starts at the number of items already loaded: with count 40 the
				// clicks request start 15, then 30, and stop once 40 are shown. The spinner check
				// blocks a second request while one is in flight.
				if (list.size() < count && progressLoading.getVisibility() != View.VISIBLE)
					loadData(2, list.size());
			}
		});

		lvDisease.setAdapter(adapter);
		lvDisease.setVisibility(View.GONE);
		loadData(1, 0);
	}

	private void loadData(int type, int start) {
		ReqDiseaseListBean req = new ReqDiseaseListBean();
		req.start = start;
		req.limit = PAGESIZE;
		req.sex = sex;
		req.departmentId = id;
		req.position = position;
		req.keyword = key;
		new DiseaseTask(type).execute(req);
	}

	class DiseaseTask extends AsyncTask<ReqDiseaseListBean, Void, ResponseBean> {

		private int type;

		public DiseaseTask(int type) {
			this.type = type;
		}

		@Override
		protected ResponseBean doInBackground(ReqDiseaseListBean... params) {
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadManagerData(CommandConstants.CMD_DISEASE_LIST, params[0],
						RspDiseaseListBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			if (isCancelled() || isDestroyed)
				return;
			dialog_loading.closeDialog();
			if (result.exception != null) {
				result.exception.makeToast(mContext);
				// A failed first-page load, or any failure with nothing loaded, swaps the list for
				// the retry layout; a failed next page just brings back the load-more text.
				if (type == 1 || list.size() <= 0) {
					lvDisease.setVisibility(View.GONE);
					layoutRefresh.setVisibility(View.VISIBLE);
				} else {
					progressLoading.setVisibility(View.GONE);
					txtLoadMore.setVisibility(View.VISIBLE);
				}
			} else {
				count = ((RspDiseaseListBean) result.rsp).RESPONSE_BODY.diseaseList.count;
				List<DiseaseBean> lst = ((RspDiseaseListBean) result.rsp).RESPONSE_BODY.diseaseList.body;
				// An empty page only raises a toast and leaves the list as it was, so after a new
				// search it stays hidden.
				if (lst == null || lst.size() <= 0)
					UIHelper.ToastMessage(mContext, R.string.no_result);
				else {
					if (type == 1) {
						lvDisease.setVisibility(View.VISIBLE);
						list.clear();
						list.addAll(lst);
						adapter.notifyDataSetChanged();
					} else if (type == 2) {
						progressLoading.setVisibility(View.GONE);
						list.addAll(lst);
						adapter.notifyDataSetChanged();
					}
					// The load-more text reappears only while the server reports more matches than
					// are loaded.
					if (list.size() < count)
						txtLoadMore.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (type == 1) {
				dialog_loading.show();
			} else if (type == 2) {
				txtLoadMore.setVisibility(View.GONE);
				progressLoading.setVisibility(View.VISIBLE);
			}
		}
	}
}
