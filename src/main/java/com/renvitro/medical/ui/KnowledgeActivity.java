/*
 * Shows one category of knowledge items, taken from the launching intent's "id" and "name" extras,
 * as pages in a ViewPager. onCreate wires the views and starts KnowledgeListTask, which fetches
 * the first items off the UI thread. On success it fills the shared list, sets the page count and
 * attaches the adapter. On failure with nothing loaded it shows the refresh layout, whose click
 * runs the task again. The page listener keeps the "n/count" label in step with the pager.
 */
package com.renvitro.medical.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.KnowledgeItemBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqKnowledgeListBean;
import com.renvitro.medical.service.webclient.responsebean.RspKnowledgeListBean;
import com.renvitro.medical.ui.fragment.KnowledgeListFragment;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeActivity extends BaseActivity {
	TextView txtPageIndex;
	ViewPager pagerKnowledge;
	KnowledgeListAdapter adapter;
	
	/**
	 * id is 0 when the extra is absent; count is the page count set in onPostExecute and read by
	 * both the adapter and the page listener.
	 */
	int id;
	int count;
	
	List<KnowledgeItemBean> list = new ArrayList<KnowledgeItemBean>();
	View layoutContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.knowledge_list);
		addBackButton();
		
		txtTitle.setText(getIntent().getStringExtra("name"));
		
		id = getIntent().getIntExtra("id", 0);
		
		findViewStubRefresh();
		
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				layoutRefresh.setVisibility(View.GONE);
				new KnowledgeListTask().execute();
			}
		});
		
		layoutContent = findViewById(R.id.layoutContent);
		// The content stays hidden until a response arrives without an exception.
		layoutContent.setVisibility(View.GONE);
		
		txtPageIndex = (TextView)findViewById(R.id.txtPageIndex);
		pagerKnowledge = (ViewPager)findViewById(R.id.viewPager);
		adapter = new KnowledgeListAdapter(getSupportFragmentManager());
		
		pagerKnowledge.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				// pos is zero-based, so selecting page 0 of 3 shows "1/3".
				txtPageIndex.setText((pos+1)+"/"+count);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		new KnowledgeListTask().execute();
	}
	
	private class KnowledgeListTask extends AsyncTask<Void, Void, ResponseBean>
    {
        @Override
        protected void onPreExecute()
        {
            dialog_loading.show();
        }
        
        @Override
        protected ResponseBean doInBackground(Void... params) {
        	ResponseBean response = new ResponseBean();
        	try {
        		
        		ReqKnowledgeListBean req = new ReqKnowledgeListBean();
        		// Only the first six items are requested here; they go to page 0 alone, while the
        		// other pages are built from their position.
        		req.start = 0;
        		req.limit = 6;
        		req.categoryId = id;
        		
				// 701: knowledge list command
				response.rsp = ApiClient.loadManagerData(CommandConstants.CMD_KNOWLEDGE_LIST, req, RspKnowledgeListBean.class);
				
			} catch (AppException e) {
				response.exception = e;
			}    	
        	return response;
        }
        
        @Override
        protected void onPostExecute(ResponseBean result) {
        	// Skips all UI work once the task is cancelled or the activity is marked destroyed.
        	if (isCancelled() || isDestroyed)
        		return;
        	dialog_loading.closeDialog();        	
        	if (result.exception != null) {
        		// The toast and refresh layout appear only when nothing is loaded yet, so a failed
        		// reload keeps the earlier content on screen.
        		if (list.size() <= 0) {
        			result.exception.makeToast(mContext);
        			layoutRefresh.setVisibility(View.VISIBLE);
        			layoutContent.setVisibility(View.GONE);
        		}
        	} else {
        		layoutContent.setVisibility(View.VISIBLE);
        		// The cast matches the class passed to loadManagerData; with 13 items the page
        		// count below is (13+5)/6 = 3, and with 0 items it is 0.
        		RspKnowledgeListBean rsp = (RspKnowledgeListBean)result.rsp;
        		// one page per 6 items, the last one partial
        		count = (rsp.RESPONSE_BODY.careList.count + 5) / 6;
        		list.clear();
        		list.addAll(rsp.RESPONSE_BODY.careList.body);
        		// The adapter is set after count and list are updated, so getCount and page 0 see
        		// the new values.
        		pagerKnowledge.setAdapter(adapter);

    			// When there are no pages, the label is blanked and a no-result toast is shown.
    			if (count > 0)
    				txtPageIndex.setText("1/"+count);
    			else {
    				txtPageIndex.setText("");
    				UIHelper.ToastMessage(mContext, R.string.no_result);
    			}
        	}
        }
    }
	
	private class KnowledgeListAdapter extends FragmentStatePagerAdapter {
		
		public KnowledgeListAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Page 0 receives the loaded list; every other page gets the category id, whether its
			// position is even, and the position itself.
			return position == 0 ? KnowledgeListFragment.newInstance(id, list) : KnowledgeListFragment.newInstance(id, position % 2 == 0, position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
		
		@Override
		public int getCount() {
			// This is 0 until the first successful load, so the pager shows no pages before then.
			return count;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This only delegates to FragmentStatePagerAdapter, which removes the page's fragment
			// and keeps its saved state.
			super.destroyItem(container, position, object);
		}
	}
}
