/*
 * Department list for the expert schedule. onCreateView inflates the page and title bar.
 * onActivityCreated wires up search and child clicks, fills list from the "expert_subject" JSON
 * cache (or an empty list), binds it to a SubjectAdapter, then starts SubjectTask once per
 * fragment instance. On success SubjectTask refills list in place, refreshes the adapter and
 * rewrites the cache; on failure it shows a toast, and shows the refresh layout only when nothing
 * is listed. Search opens ExpertActivity with "key" set to the doctor name; a child click opens it
 * with "id" set to the department.
 */
package com.renvitro.medical.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.R;
import com.renvitro.medical.adapter.SubjectAdapter;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.bean.SubjectBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.responsebean.RspSubjectBean;
import com.renvitro.medical.ui.ExpertActivity;
import com.renvitro.medical.widget.CustomButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家排班：科室列表（一级科室可展开为二级科室），先显示 "expert_subject" 缓存，再用服务器数据替换；
 * 点二级科室或按医生名搜索进入专家列表。
 */
public class ExpertFragment extends BaseFragment {
	EditText editSearchDisease;
	CustomButton btnSearch;

	ExpandableListView lvSubject;
	SubjectAdapter adapter;
	List<SubjectBean> list;

	/**
	 * 已发起过请求时，重建视图不再请求；失败后由刷新布局重试。
	 */
	private boolean isLoadSubject = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.expert_subject, container, false);
		// Runs on the freshly inflated view so that taps outside the search box hide the keyboard.
		setupUI(v);
		// Must come before addMenuButton, which adds its button to the layoutTop found here.
		setTitle(v, R.string.menu_expert_schedule);
		addMenuButton();

		editSearchDisease = (EditText) v.findViewById(R.id.editSearchDisease);
		btnSearch = (CustomButton) v.findViewById(R.id.btnSearch);
		lvSubject = (ExpandableListView) v.findViewById(R.id.lvSubject);

		// The refresh layout is looked up in this new view; clicking it hides it and retries the
		// request.
		findViewStubRefresh(v);
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				// Each retry needs a new task object, because an AsyncTask instance can only
				// execute once.
				new SubjectTask().execute();
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and triggers the prompt.
				String str = editSearchDisease.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					UIHelper.ToastMessage(mActivity, "请输入医生名称！");
				} else {
					Intent it = new Intent(mActivity, ExpertActivity.class);
					it.putExtra("key", str);
					startActivity(it);
				}
			}
		});

		lvSubject.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent it = new Intent(mActivity, ExpertActivity.class);
				// Indexes the field list that the adapter shares, so the positions match the rows
				// on screen.
				it.putExtra("id", list.get(groupPosition).sub.get(childPosition).id);
				startActivity(it);
				return true;
			}
		});

		// 视图重建时字段里的列表仍在，直接复用
		if (list == null || list.size() <= 0) {
			// An empty-string default means there is no cache, and a new empty list is used
			// instead.
			String strJson = AppConfig.getInstance(app).getString("expert_subject", "");
			if (!strJson.equals(""))
				list = new Gson().fromJson(strJson, new TypeToken<List<SubjectBean>>(){}.getType());
			else
				list = new ArrayList<SubjectBean>();
		}

		// 适配器持有同一个列表对象，SubjectTask 原地刷新它
		adapter = new SubjectAdapter(mActivity, list, R.layout.expert_subject_item,
				R.layout.expert_subject_child_item);
		lvSubject.setAdapter(adapter);

		// isLoadSubject is set in onPreExecute, so a recreated view on the same instance skips the
		// request even after a failure; retries go through the refresh layout.
		if (!isLoadSubject)
			new SubjectTask().execute();
	}

	class SubjectTask extends AsyncTask<Void, Void, ResponseBean> {
		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadData(CommandConstants.CMD_SUBJECT_LIST, null, RspSubjectBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// A cancelled task leaves the list, the adapter and the dialog untouched.
			if (isCancelled())
				return;
			// Closed even when onPreExecute did not show it, because cached rows were present.
			dialog_loading.closeDialog();
			if (result.exception != null) {
				result.exception.makeToast(mActivity);
				// 有缓存内容时只提示，不显示刷新布局
				if (list.size() <= 0)
					layoutRefresh.setVisibility(View.VISIBLE);
			} else {
				// Cleared and refilled rather than replaced, so the adapter's reference to this
				// list stays current.
				list.clear();
				list.addAll(((RspSubjectBean) result.rsp).RESPONSE_BODY.doctorDepartment);
				adapter.notifyDataSetChanged();

				// Caches the latest successful list so the next start can show it before its own
				// request returns.
				AppConfig.getInstance(app).setString("expert_subject", new Gson().toJson(list));
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog appears only for an empty list; cached rows stay visible while the
			// request runs.
			if (list.size() <= 0)
				dialog_loading.show();
			isLoadSubject = true;
		}
	}
}
