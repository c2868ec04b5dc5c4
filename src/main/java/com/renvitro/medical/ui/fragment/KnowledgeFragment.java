/*
 * Shows the knowledge home screen: a rotating banner pager sits as the header of a pull-to-refresh
 * multi-column list of categories. Both lists are first restored from JSON kept in AppConfig under
 * knowledge_type and knowledge_banner. KnowledgeTask fetches fresh data when that cache is empty,
 * when the kdt timestamp is more than an hour old, on pull-to-refresh, or from the retry view. A
 * successful fetch refills both lists in place and rewrites all three AppConfig keys. The handler
 * rotates the banner only between onResume and onPause.
 */
package com.renvitro.medical.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.adapter.BannerAdapter;
import com.renvitro.medical.adapter.KnowledgeItemAdapter;
import com.renvitro.medical.bean.BannerBean;
import com.renvitro.medical.bean.KnowledgeCategoryBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.bitmaputil.ImageCache;
import com.renvitro.medical.common.bitmaputil.ImageFetcher;
import com.renvitro.medical.common.bitmaputil.ImageResizer;
import com.renvitro.medical.common.bitmaputil.Utils;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.responsebean.RspKnowledgeIndexBean;
import com.renvitro.medical.widget.pla.extra.MultiColumnPullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KnowledgeFragment extends BaseFragment {

	View layoutNewsAd;
	PageIndicator mIndicator;
	MultiColumnPullToRefreshListView lvKnowledge;
	KnowledgeItemAdapter adapter;
	BannerAdapter bannerAdapter;
	ViewPager mPager;
	TextView txtName;
	AQuery aq;
	View vAdHeader;
	/**
	 * Both adapters wrap these list objects, so updates use clear and addAll to keep the same
	 * instances; reassigning a list needs a new adapter.
	 */
	List<BannerBean> listBanner = new ArrayList<BannerBean>();
	List<KnowledgeCategoryBean> list = new ArrayList<KnowledgeCategoryBean>();
	private ImageResizer mImageWorker = null;
	
	/**
	 * Banner rotation delay in milliseconds, used for the first post in onResume and for each
	 * re-post.
	 */
	private static final int SEC = 5000;

	// Advances the banner pager to the next page every SEC milliseconds
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	if(msg.what == 100){
				int count = bannerAdapter.getCount();
				if(count > 0){
					// Wraps past the last page; e.g. with 3 banners and page 2 showing, 2 + 1 >=
					// 3, so it jumps back to 0.
					if(mPager.getCurrentItem() + 1 >= count){
						mPager.setCurrentItem(0, true);
					}else{
						mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
					}
				}
        		// Re-posts itself so rotation continues, even with no banners, until onPause
        		// removes message 100.
        		handler.sendEmptyMessageDelayed(100, SEC);
        	}
        }
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.knowledge, container, false);
		setTitle(v, R.string.menu_knowledge);
		addMenuButton();

		lvKnowledge = (MultiColumnPullToRefreshListView) v
				.findViewById(R.id.lvKnowledge);
		// The banner block is a list header, so it scrolls with the categories; it and the list
		// stay hidden until there is data.
		vAdHeader = inflater.inflate(R.layout.hospital_info_news_ad, lvKnowledge, false);
		lvKnowledge.addHeaderView(vAdHeader);

		mPager = (ViewPager) vAdHeader.findViewById(R.id.viewPager);
		mIndicator = (IconPageIndicator) vAdHeader.findViewById(R.id.indicator);
		txtName = (TextView) vAdHeader.findViewById(R.id.txtName);
		layoutNewsAd = vAdHeader.findViewById(R.id.layoutNewsAd);
		layoutNewsAd.setVisibility(View.GONE);
		lvKnowledge.setVisibility(View.GONE);

		findViewStubRefresh(v);
		// Retry view shown after a failed first load; tapping hides it and fetches again.
		layoutRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				new KnowledgeTask().execute();
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		aq = new AQuery(mActivity);
		// Built once per fragment instance, so a recreated view reuses the existing fetcher and
		// cache.
		if (mImageWorker == null) {
			final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					"thumbs");
			// The memory cache gets a third of the memory class in bytes; e.g. a class of 48 gives
			// 1024 * 1024 * 48 / 3 = 16777216.
			cacheParams.memCacheSize = 1024 * 1024
					* Utils.getMemoryClass(mActivity) / 3;
			mImageWorker = new ImageFetcher(mActivity, 640);
			mImageWorker.setImageCache(ImageCache.findOrCreateCache(
					getActivity(), cacheParams));
		}

		// Banner height keeps a 280:150 ratio to the screen width; with integer division a width
		// of 1080 gives 578.
		layoutNewsAd
				.getLayoutParams().height = Constants.ScreenWidth * 150 / 280;

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				txtName.setText(listBanner.get(position).title);
				// On the first banner the sliding menu opens from a swipe anywhere; on later pages
				// it opens only from the margin, so swipes back through the pager reach the pager.
				switch (position) {
				case 0:
					((SlidingFragmentActivity) getActivity()).getSlidingMenu()
							.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					break;
				default:
					((SlidingFragmentActivity) getActivity()).getSlidingMenu()
							.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
					break;
				}
			}
		});

		// Default adapters over the current, possibly empty, lists; they are replaced below if the
		// cache yields new list objects.
		bannerAdapter = new BannerAdapter(mActivity, listBanner, R.drawable.dot_circle, mImageWorker);
		adapter = new KnowledgeItemAdapter(mActivity, list, aq);

		// An empty list means this instance has no data yet, so the cache is read; a list kept
		// from an earlier view is shown as it is and only checked for age.
		if (list.size() <= 0) {
			String strKnowledge = AppConfig.getInstance(app).getString(
					"knowledge_type", "");
			String strBanner = AppConfig.getInstance(app).getString(
					"knowledge_banner", "");

			Gson gson = new Gson();

			if (!strKnowledge.equals("")) {
				// Gson returns a new list object, so the adapter built above no longer points at
				// it and is rebuilt.
				list = gson.fromJson(strKnowledge,
						new TypeToken<List<KnowledgeCategoryBean>>() {
						}.getType());
				adapter = new KnowledgeItemAdapter(mActivity, list, aq);
			}

			if (!strBanner.equals("")) {
				listBanner = gson.fromJson(strBanner,
						new TypeToken<List<BannerBean>>() {
						}.getType());
				bannerAdapter = new BannerAdapter(mActivity, listBanner,
						R.drawable.dot_circle, mImageWorker);
			}
			lvKnowledge.setAdapter(adapter);
			// Cached categories are shown at once and refreshed only if stale; with no cache a
			// fetch starts behind the loading dialog.
			if (list != null && list.size() > 0) {
				checkExceedTimeRefresh();
			} else
				new KnowledgeTask().execute();

		} else {
			lvKnowledge.setAdapter(adapter);
			checkExceedTimeRefresh();
		}

		if (listBanner.size() <= 0) {
			layoutNewsAd.setVisibility(View.GONE);
		} else {
			layoutNewsAd.setVisibility(View.VISIBLE);
			mPager.setAdapter(bannerAdapter);
			mIndicator.setViewPager(mPager);
			mIndicator.setCurrentItem(0);
			txtName.setText(listBanner.get(0).title);
		}

		lvKnowledge.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new KnowledgeTask().execute();
			}
		});
	}
	
	@Override
	public void onPause() {
		// Stops rotation while paused; onResume posts again, so only one message is pending at a
		// time.
		handler.removeMessages(100);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		handler.sendEmptyMessageDelayed(100, SEC);
		super.onResume();
	}

	/**
	 * Shows the list, then fetches again when the last successful load is more than one hour old.
	 * The time is a Gson-serialised Calendar stored under kdt. E.g. saved at 10:00 and checked at
	 * 11:05, last becomes 11:00, which is before now, so a fetch starts. With no timestamp stored,
	 * nothing is fetched here.
	 */
	private void checkExceedTimeRefresh() {
		lvKnowledge.setVisibility(View.VISIBLE);

		String refreshTime = AppConfig.getInstance(app).getString(
				"kdt", "");
		if (!TextUtils.isEmpty(refreshTime)) {
			Calendar now = Calendar.getInstance();

			Gson gson = new Gson();

			Calendar last = gson.fromJson(refreshTime, Calendar.class);
			last.add(Calendar.HOUR, 1);

			if (last.before(now)) {
				new KnowledgeTask().execute();
			}
		}
	}
	
	private class KnowledgeTask extends AsyncTask<Void, Void, ResponseBean> {

		@Override
		protected ResponseBean doInBackground(Void... params) {
			// Errors are carried in the result instead of being thrown, so onPostExecute on the UI
			// thread decides how to show them.
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadManagerData(
						CommandConstants.CMD_KNOWLEDGE_INDEX, null, RspKnowledgeIndexBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			if (isCancelled())
				return;

			// Closes the dialog and ends the pull-to-refresh animation on every outcome, whatever
			// started the task.
			dialog_loading.closeDialog();
			lvKnowledge.onRefreshComplete();
			if (result.exception != null) {
				// A failed fetch keeps any categories already on screen; only with nothing to show
				// does the retry view appear and the rest hide.
				if (list.size() <= 0) {
					result.exception.makeToast(mActivity);
					layoutRefresh.setVisibility(View.VISIBLE);
					layoutNewsAd.setVisibility(View.GONE);
					lvKnowledge.setVisibility(View.GONE);
				}
			} else {
				RspKnowledgeIndexBean rsp = (RspKnowledgeIndexBean) result.rsp;
				listBanner.clear();
				listBanner.addAll(rsp.RESPONSE_BODY.category_recommand.recommand);
				if (listBanner.size() > 0) {
					layoutNewsAd.setVisibility(View.VISIBLE);
					// A new adapter and a re-attached indicator reset the pager to the first of
					// the fresh banners.
					bannerAdapter = new BannerAdapter(mActivity, listBanner,
							R.drawable.dot_circle, mImageWorker);
					mPager.setAdapter(bannerAdapter);
					mIndicator.setViewPager(mPager);
					mIndicator.setCurrentItem(0);
					txtName.setText(listBanner.get(0).title);
				} else
					layoutNewsAd.setVisibility(View.GONE);

				lvKnowledge.setVisibility(View.VISIBLE);
				// Filled in place so the adapter from onActivityCreated, which holds this list,
				// sees the new items.
				list.clear();
				list.addAll(rsp.RESPONSE_BODY.category_recommand.healthareCategory);
				adapter.notifyDataSetChanged();

				Gson gson = new Gson();

				// Stores both lists and the current time, which onActivityCreated and
				// checkExceedTimeRefresh read on later starts.
				AppConfig.getInstance(app).setString("knowledge_type",
						gson.toJson(list));
				AppConfig.getInstance(app).setString("knowledge_banner",
						gson.toJson(listBanner));

				AppConfig.getInstance(app).setString("kdt", gson.toJson(Calendar.getInstance()));
			}

		}

		@Override
		protected void onPreExecute() {
			// The dialog covers only a first load; when content is already shown, refreshes run
			// without it.
			if (list.size() <= 0)
				dialog_loading.show();
		}
	}
}
