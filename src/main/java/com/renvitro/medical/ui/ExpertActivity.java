/*
 * Lists experts for the department id from the intent, optionally filtered by doctor name.
 * Portraits load through an ImageFetcher that shows expert_portrait while loading. ExpertTask
 * sends depId and the current searchKey. On success it refills list and notifies the adapter,
 * toasting when the result is empty. On failure it toasts, hides the list and shows the refresh
 * panel. The search button replaces searchKey and reruns the task, and the refresh panel restores
 * the list and retries.
 */
package com.renvitro.medical.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renvitro.medical.R;
import com.renvitro.medical.adapter.ExpertAdapter;
import com.renvitro.medical.bean.ExpertBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.common.bitmaputil.ImageCache;
import com.renvitro.medical.common.bitmaputil.ImageFetcher;
import com.renvitro.medical.common.bitmaputil.ImageResizer;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqExpertBean;
import com.renvitro.medical.service.webclient.responsebean.RspExpertBean;
import com.renvitro.medical.widget.CustomButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家排班列表
 * 
 */
public class ExpertActivity extends BaseActivity {
	
	EditText editSearchDisease;
	CustomButton btnSearch;
	
	ListView lvExpert;
	
	List<ExpertBean> list = new ArrayList<ExpertBean>();
	int depId;
	ExpertAdapter adapter;
	
	String searchKey;
	private ImageResizer mImageWorker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.expert);
		
		txtTitle.setText(R.string.menu_expert_schedule);
		addBackButton();
		
		// Falls back to 0 when there is no "id" extra.
		depId = getIntent().getIntExtra("id", 0);
		// The caller may supply a starting keyword; null becomes "", so both the search box and
		// the request get a string.
		searchKey = getIntent().getStringExtra("key");
		if(searchKey == null)
			searchKey = "";
		
		mImageWorker = new ImageFetcher(mContext, 300);
		mImageWorker.setLoadingImage(R.drawable.expert_portrait);
		mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, "images"));
		
		findViewStubRefresh();
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				lvExpert.setVisibility(View.VISIBLE);
				new ExpertTask().execute();
			}
		});
		
		editSearchDisease = (EditText)findViewById(R.id.editSearchDisease);
		editSearchDisease.setText(searchKey);
		
		btnSearch = (CustomButton)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String keyword = editSearchDisease.getText().toString().trim();
				// Empty input only toasts: searchKey keeps its previous value and no request is
				// made.
				if(TextUtils.isEmpty(keyword))
					UIHelper.ToastMessage(mContext, "请输入医生名称！");
				else{
					searchKey = keyword;
					new ExpertTask().execute();
				}
			}
		});
		
		lvExpert = (ListView)findViewById(R.id.lvExpert);
		// The adapter receives list and the shared image worker, and the task later refills that
		// same list.
		adapter = new ExpertAdapter(mContext, list, R.layout.expert_item,mImageWorker);
		lvExpert.setAdapter(adapter);
		
		new ExpertTask().execute();
		
	}
	
	class ExpertTask extends AsyncTask<Void, Void, ResponseBean>{

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean response = new ResponseBean();
			try {
				ReqExpertBean req = new ReqExpertBean();
				req.deptId = depId;
				// searchKey is read on the worker thread and is "" when no keyword has been given.
				req.doctorName = searchKey;
				response.rsp = ApiClient.loadData(CommandConstants.CMD_EXPERT_LIST, req, RspExpertBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}catch (Exception e) {

			}
			return response;
		}
		
		@Override
		protected void onPostExecute(ResponseBean result) {
			if(isCancelled() || isDestroyed)
				return;
			
			dialog_loading.closeDialog();
			
			if(result.exception != null){
				result.exception.makeToast(mContext);
				lvExpert.setVisibility(View.GONE);
				layoutRefresh.setVisibility(View.VISIBLE);
			}else{
				// The list is cleared and refilled in place rather than replaced, so the object
				// handed to the adapter is the one updated; for example, 5 old entries followed by
				// 3 returned ones leave 3.
				list.clear();
				list.addAll(((RspExpertBean)result.rsp).RESPONSE_BODY.doctor);
				
				adapter.notifyDataSetChanged();
				
				// An empty result leaves the list visible but blank and toasts no_result.
				if(list.size() <= 0){
					UIHelper.ToastMessage(mContext, R.string.no_result);
				}
			}
			
		}

		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}
		
	}
	
}
