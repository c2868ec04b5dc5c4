/*
 * Launch screen that either shows a splash image for 1.5 seconds or, on first run, a three-page
 * swipeable guide whose last page reveals a start button. Both paths end by posting message 100 to
 * StartHandler, which opens MainActivity and finishes this activity. onDestroy drops a pending
 * 100, so leaving early launches nothing. In parallel, two background requests run: one saves
 * share text and a link under "s_knowledge", "s_news" and "s_url". The other refreshes the two
 * service addresses in CommandConstants and in AppConfig, after both were first seeded from stored
 * values.
 */
package com.renvitro.medical.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.responsebean.RspUrlBean;
import com.renvitro.medical.service.webclient.responsebean.RspWeiBoShareContentBean;
import com.renvitro.medical.widget.CustomButton;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.lang.ref.WeakReference;

public class StartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen metrics are read first because the start button is sized from the display
		// width below.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.start);
		imgStart = (ImageView) findViewById(R.id.imgStart);
		layoutStart = (FrameLayout) findViewById(R.id.layoutStart);
		// The guide pages are shown until the user taps the start button once
		if (AppConfig.getInstance(getApplication()).getBoolean("isstart2",
				false)) {
			imgStart.setVisibility(View.VISIBLE);
			// Message 100 is the only launch signal StartHandler acts on; here it fires after a
			// 1500 ms splash.
			handler.sendEmptyMessageDelayed(100, 1500);
		} else {
			pager = (ViewPager) findViewById(R.id.pager);
			indicator = (IconPageIndicator) findViewById(R.id.indicator);
			btnStart = (CustomButton) findViewById(R.id.btnStart);
			// Keeps the button at a 465:107 ratio scaled to screen width, multiplying before
			// dividing so integer division loses little. For example, a 1080 px wide screen gives
			// 1080*465/640 = 784 wide and 1080*107/640 = 180 high.
			btnStart.getLayoutParams().width = dm.widthPixels * 465 / 640;
			btnStart.getLayoutParams().height = dm.widthPixels * 107 / 640;
			btnStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled so a second quick tap queues no second launch.
					v.setEnabled(false);
					handler.sendEmptyMessage(100);
					// Saving the flag makes every later launch take the splash branch instead of
					// the guide.
					AppConfig.getInstance(getApplication()).setBoolean(
							"isstart2", true);
				}
			});
			StartPagerAdapter adapter = new StartPagerAdapter(this);
			pager.setAdapter(adapter);
			// The listener is set on the indicator rather than the pager because the indicator
			// registers itself with the pager and relays page changes onward.
			indicator.setViewPager(pager);
			layoutStart.setVisibility(View.VISIBLE);

			indicator
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int index) {
							// Index 2 is the last of the three pages from getCount, so the button
							// appears only on the final guide page.
							if (index == 2) {
								btnStart.setVisibility(View.VISIBLE);
							} else {
								btnStart.setVisibility(View.GONE);
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});

		}
		// Both addresses fall back to an empty string when nothing has been stored yet.
		CommandConstants.URL_MANAGER = AppConfig.getInstance(getApplication()).getString("app_url2", "");
		CommandConstants.URL = AppConfig.getInstance(getApplication()).getString("app_url1", "");
		new AsyncTask<Void, Void, ResponseBean>() {
			@Override
			protected ResponseBean doInBackground(Void... params) {
				ResponseBean rsp = new ResponseBean();
				try {
					rsp.rsp = ApiClient.loadManagerData(CommandConstants.CMD_WEIBO_CONTENT, null,
							RspWeiBoShareContentBean.class);
				} catch (AppException ex) {
					rsp.exception = ex;
				}
				return rsp;
			}

			@Override
			protected void onPostExecute(ResponseBean result) {
				// On an exception or a null response nothing is written, so the share keys keep
				// their earlier values.
				if (result.exception == null) {
					if (result.rsp != null) {
						String kgeShareContent = ((RspWeiBoShareContentBean) result.rsp).RESPONSE_BODY.kgeShareContent;
						String newsShareContent = ((RspWeiBoShareContentBean) result.rsp).RESPONSE_BODY.newsShareContent;
						String url = ((RspWeiBoShareContentBean) result.rsp).RESPONSE_BODY.url;
						AppConfig.getInstance(getApplication()).setString(
								"s_knowledge", kgeShareContent);
						AppConfig.getInstance(getApplication()).setString(
								"s_news", newsShareContent);
						AppConfig.getInstance(getApplication()).setString(
								"s_url", url);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
		}.execute();
		// Runs independently of the share-content task; neither waits for the other, so they may
		// finish in either order.
		new AsyncTask<Void, Void, ResponseBean>() {
			@Override
			protected ResponseBean doInBackground(Void... params) {
				ResponseBean rsp = new ResponseBean();
				try {
					rsp.rsp = ApiClient.loadAddressData(1008, null,
							RspUrlBean.class);
				} catch (AppException ex) {
					rsp.exception = ex;
				}
				return rsp;
			}

			@Override
			protected void onPostExecute(ResponseBean result) {
				if (result.exception == null) {
					if (result.rsp != null) {
						String managerAddress = ((RspUrlBean) result.rsp).RESPONSE_BODY.managerAddress;
						String interfaceAddress = ((RspUrlBean) result.rsp).RESPONSE_BODY.interfaceAddress;
						// An empty address is ignored, so the last stored one remains in use. Note
						// the cross mapping: managerAddress goes to app_url2 and URL_MANAGER,
						// interfaceAddress to app_url1 and URL.
						if (!TextUtils.isEmpty(managerAddress)) {
							AppConfig.getInstance(getApplication()).setString(
									"app_url2", managerAddress);
							CommandConstants.URL_MANAGER=managerAddress;
						}
						if (!TextUtils.isEmpty(interfaceAddress)) {
							AppConfig.getInstance(getApplication()).setString(
									"app_url1", interfaceAddress);
							CommandConstants.URL=interfaceAddress;
						}
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		// Without this, backing out during the 1.5 s splash would still start MainActivity once
		// the delayed message arrives.
		handler.removeMessages(100);
		super.onDestroy();
	}

	ViewPager pager;
	IconPageIndicator indicator;
	FrameLayout layoutStart;
	CustomButton btnStart;
	ImageView imgStart;
	StartHandler handler = new StartHandler(this);

	/**
	 * Static with a WeakReference so a delayed message waiting in the queue does not keep the
	 * activity alive.
	 */
	static class StartHandler extends Handler {
		WeakReference<StartActivity> thisActivity;

		StartHandler(StartActivity activity) {
			thisActivity = new WeakReference<StartActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			StartActivity activity = thisActivity.get();
			switch (msg.what) {
			case 100:
				Intent it = new Intent(activity, MainActivity.class);
				activity.startActivity(it);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches each page's ImageView by position so instantiateItem can hand back a view that
	 * already exists instead of rebuilding it.
	 */
	class StartPagerAdapter extends PagerAdapter implements IconPagerAdapter {
		private SparseArray<ImageView> mImageViews = new SparseArray<ImageView>();
		private Context mContext;

		public StartPagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getIconResId(int index) {
			// Every page shares the same dot icon in the indicator.
			return R.drawable.dot_circle;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// The page key is the ImageView itself, matching what instantiateItem returns.
			return view == obj;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView img;
			if (mImageViews.get(position) != null) {
				img = mImageViews.get(position);
			} else {
				img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// Positions 0 to 2 map to the three guide images, matching the count of 3.
				if (position == 0) {
					img.setImageResource(R.drawable.start_1);
				} else if (position == 1) {
					img.setImageResource(R.drawable.start_2);
				} else if (position == 2) {
					img.setImageResource(R.drawable.start_3);
				}
				mImageViews.put(position, img);
				((ViewPager) container).addView(img, ViewPager.LayoutParams.MATCH_PARENT,
						ViewPager.LayoutParams.MATCH_PARENT);
			}
			return img;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ImageView) object).setImageBitmap(null);
			((ViewPager) container).removeView((View) object);
			// Clearing the bitmap and dropping the cache entry means a page scrolled back into
			// range is created afresh with its image reloaded.
			mImageViews.remove(position);
		}
	}
}
