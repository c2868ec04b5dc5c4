/*
 * Shows the hospital layout guide as named tabs, each with a swipeable gallery of image URLs below
 * it. Entries are first read from the JSON cached under "hospital_layout", so content appears at
 * once. LayoutTask then fetches a fresh list, overwrites the cache and rebuilds the tabs. The tab
 * pages are empty fragments: selecting a tab only makes addImage swap in that entry's gallery,
 * while txtCount tracks the position within its images.
 */
package com.renvitro.medical.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.LayoutBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.responsebean.RspLayoutBean;
import com.renvitro.medical.widget.ImageViewTouchViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * App导引
 */
public class LayoutActivity extends BaseActivity {
	TabPageIndicator indicator;
	View layoutContent;
	RelativeLayout layoutImage;
	ViewPager pager;
	FragmentPagerAdapter adapter;
	TextView txtCount;
	/**
	 * Shared by the tab adapter, the gallery counter and the fetch task; Gson replaces it in
	 * onCreate, and afterwards it is only cleared and refilled in place.
	 */
	List<LayoutBean> list = new ArrayList<LayoutBean>();

	ImageViewTouchViewPager mImageViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.layout);
		addBackButton();
		txtTitle.setText(R.string.top_guide_layout);

		// 加载页面异常布局
		findViewStubRefresh();
		// 重试
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				new LayoutTask().execute();
			}
		});

		layoutContent = findViewById(R.id.layoutContent);
		layoutImage = (RelativeLayout) findViewById(R.id.layoutImage);
		txtCount = (TextView) findViewById(R.id.txtCount);
		Gson gson = new Gson();
		// Gson returns null for an empty string, which is what a launch without a cache yields,
		// hence the null check further down.
		list = gson.fromJson(
				AppConfig.getInstance(app).getString("hospital_layout", ""),
				new TypeToken<List<LayoutBean>>() {
				}.getType());

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new LayoutAdapter(getSupportFragmentManager());

		// The indicator relays page changes of the pager it is bound to, so a tab tap or swipe
		// rebuilds the gallery for the newly selected entry.
		indicator
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						addImage(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		if (list == null)
			list = new ArrayList<LayoutBean>();

		// With no cached entries the content stays hidden and no adapter is attached until the
		// fetch returns.
		if (list.size() <= 0)
			layoutContent.setVisibility(View.GONE);
		else {
			pager.setAdapter(adapter);
			indicator.setViewPager(pager);
			addImage(0);
		}

		new LayoutTask().execute();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	/**
	 * Discards the previous gallery and builds a new one for the entry at position, so each tab
	 * switch starts on its first image; the counter reads image index over that entry's image
	 * count, e.g. the third of five images shows "3/5".
	 */
	private void addImage(int position) {
		layoutImage.removeAllViews();

		GalleryViewPager gallery = new GalleryViewPager(mContext);
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				txtCount.setText(new StringBuilder()
						.append(position + 1)
						.append("/")
						.append(list.get(pager.getCurrentItem()).images.size())
						.toString());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(mContext,
				list.get(position).images);
		gallery.setOffscreenPageLimit(3);
		gallery.setAdapter(pagerAdapter);
		layoutImage.addView(gallery);
		txtCount.setText("1/" + list.get(pager.getCurrentItem()).images.size());
	}

	class LayoutAdapter extends FragmentPagerAdapter {

		public LayoutAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages carry no content of their own; the adapter only gives the indicator a count
			// and a title per entry.
			return new Fragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).name;
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	class LayoutTask extends AsyncTask<Void, Void, ResponseBean> {

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean rsp = new ResponseBean();
			try {
				rsp.rsp = ApiClient.loadData(CommandConstants.CMD_GUIDE_LAYOUT, null,
						RspLayoutBean.class);
			} catch (AppException ex) {
				rsp.exception = ex;
			}

			return rsp;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// Skips all UI work when the task was cancelled or the activity is already torn down.
			if (isCancelled() || isDestroyed)
				return;
			dialog_loading.closeDialog();

			if (result.exception != null) {
				result.exception.makeToast(mContext);
				// A failed refresh keeps showing cached entries; the retry layout appears only
				// when there is nothing to show.
				if (list.size() <= 0) {
					layoutContent.setVisibility(View.GONE);
					layoutRefresh.setVisibility(View.VISIBLE);
				}
			} else {
				RspLayoutBean rsp = (RspLayoutBean) result.rsp;
				list.clear();
				list.addAll(rsp.RESPONSE_BODY.result);
				AppConfig
						.getInstance(app)
						.setString("hospital_layout", new Gson().toJson(list));
				// A new adapter is attached rather than notifying the old one, so the pager and
				// indicator pick up the changed count and titles.
				adapter = new LayoutAdapter(getSupportFragmentManager());
				pager.setAdapter(adapter);
				indicator.setViewPager(pager);
				if (list.size() > 0) {
					layoutContent.setVisibility(View.VISIBLE);
					addImage(0);
					txtCount.setText("1/" + list.get(0).images.size());
				} else
					layoutContent.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only on an empty cache; otherwise the refresh runs
			// behind the cached content.
			if (list.size() <= 0)
				dialog_loading.show();

		}
	}

}
