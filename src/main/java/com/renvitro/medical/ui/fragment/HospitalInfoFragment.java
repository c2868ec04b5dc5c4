/*
 * Runs a screen with two tabs, a news list and a hospital introduction. The news list has a banner
 * pager as its header and a load-more footer. News and banners are first read from JSON cached in
 * AppConfig, and are fetched from the network by NewsTask when the cache is empty or more than an
 * hour old; each full reload writes the results and a timestamp back to the cache. The list's tag
 * holds the paging state: 1 means more pages can be loaded, 2 means a load-more is running and 3
 * means everything is loaded. The banner advances every five seconds through a self-rescheduling
 * Handler message that runs between onResume and onPause. The intro tab is filled on its first
 * selection from its cache and is then refreshed once by IntroTask.
 */
package com.renvitro.medical.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.adapter.HospitalNewsAdapter;
import com.renvitro.medical.bean.IntroduceBean;
import com.renvitro.medical.bean.NewsAdBean;
import com.renvitro.medical.bean.NewsBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.common.bitmaputil.ImageCache;
import com.renvitro.medical.common.bitmaputil.ImageFetcher;
import com.renvitro.medical.common.bitmaputil.ImageResizer;
import com.renvitro.medical.common.bitmaputil.Utils;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqNewsBean;
import com.renvitro.medical.service.webclient.responsebean.RspIntroduceBean;
import com.renvitro.medical.service.webclient.responsebean.RspNewsBean;
import com.renvitro.medical.ui.HelpActivity;
import com.renvitro.medical.ui.NewsDetailActivity;
import com.renvitro.medical.widget.CustomButton;
import com.renvitro.medical.widget.pla.extra.MultiColumnPullToRefreshListView;
import com.renvitro.medical.widget.pla.internal.PLA_AbsListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HospitalInfoFragment extends BaseFragment {
	/**
	 * Delay in milliseconds between banner advances, used both when onResume starts the cycle and
	 * when the handler reschedules itself.
	 */
	private static final int SEC = 5000;

	MultiColumnPullToRefreshListView listViewNews;
	HospitalNewsAdapter adapterNews;
	/**
	 * This list is reassigned from the cache in onActivityCreated, so the adapter is recreated
	 * there; NewsTask changes it only in place with clear and addAll, so the adapter sees every
	 * later change.
	 */
	List<NewsBean> listNews=new ArrayList<NewsBean>();
	
	// 广告栏
	List<NewsAdBean> listBanner=new ArrayList<NewsAdBean>();
	BannerAdapter bannerAdapter;
	
	ImageView imgHospitalIntro;
	ViewPager mPager;
	TextView txtName;//广告名称
	PageIndicator mIndicator;
	
	private ImageResizer mImageWorker = null;
	// 布局及按钮
	View vAdHeader;// 广告栏头部
	View vFooter;//listView加载更多
	View layoutNewsAd;// 广告栏整体布局
	LinearLayout layoutLoadMore;
	RelativeLayout layoutNews, layoutIntro;// 新闻和简介布局
	/**
	 * Total number of news items reported by the server on a type 1 load and persisted as
	 * news_count; setLoadMore compares the list size against it to decide whether more pages
	 * exist.
	 */
	private int count;//新闻数量
	private int fontSize;
	CheckedTextView checkedTextNews, checkedTextIntro;// 新闻、简介切换
	//加载失败刷新
	View layoutRefresh2,progressIntro;
	//简介布局
	View layoutIntroContent;
	TextView txtHospitalName,txtIntroContent;
	IntroduceBean introduceBean=null;
	//是否已加载简介
	private boolean isIntroLoaded=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hospital_info, container, false);

		setTitle(v, R.string.menu_hospital_info);
		addMenuButton();
		CustomButton btnHelp = addRightButton(inflater, R.string.btn_help);
		btnHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, HelpActivity.class));
			}
		});

		checkedTextNews = (CheckedTextView) v
				.findViewById(R.id.checkedTextNews);
		checkedTextIntro = (CheckedTextView) v
				.findViewById(R.id.checkedTextIntro);

		layoutNews = (RelativeLayout) v.findViewById(R.id.layoutNews);
		layoutIntro = (RelativeLayout) v.findViewById(R.id.layoutIntro);

		/* 新闻列表广告栏 begin */
		listViewNews = (MultiColumnPullToRefreshListView) v
				.findViewById(R.id.listview);
		vAdHeader = inflater.inflate(R.layout.hospital_info_news_ad,
				listViewNews, false);
		// The banner is added as a list header, so it scrolls away together with the news items.
		listViewNews.addHeaderView(vAdHeader);
		mPager = (ViewPager) vAdHeader.findViewById(R.id.viewPager);
		txtName = (TextView) vAdHeader.findViewById(R.id.txtName);
		mIndicator = (IconPageIndicator) vAdHeader.findViewById(R.id.indicator);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				txtName.setText(listBanner.get(position).title);				
				switch(position){
				case 0:
					//第一页时允许滑动
					((SlidingFragmentActivity) getActivity()).getSlidingMenu()
							.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					break;
				default:
					((SlidingFragmentActivity) getActivity()).getSlidingMenu()
							.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		layoutNewsAd = (FrameLayout) vAdHeader.findViewById(R.id.layoutNewsAd);

		// Inflated without a parent here and attached to the list in onActivityCreated, after the
		// adapter is set.
		vFooter = inflater.inflate(R.layout.footer, null);
		layoutLoadMore = (LinearLayout) vFooter
				.findViewById(R.id.layoutLoadMore);
		/* 新闻列表广告栏 end */

		//新闻列表加载失败刷新
		findViewStubRefresh(v);
		layoutRefresh.setOnClickListener(clickListener);
		//简介页加载失败
		layoutRefresh2=v.findViewById(R.id.layoutRefresh2);
		layoutRefresh2.setOnClickListener(clickListener);
		
		layoutIntroContent=v.findViewById(R.id.layoutIntroContent);
		imgHospitalIntro=(ImageView) v.findViewById(R.id.imgHospitalIntro);
		txtHospitalName=(TextView) v.findViewById(R.id.txtHospitalName);
		txtIntroContent=(TextView) v.findViewById(R.id.txtIntroContent);
		progressIntro=v.findViewById(R.id.progressIntro);
		//简介tips
		if(!AppConfig.getInstance(app).getBoolean(
				"istips", false)){
			final View layoutTips=v.findViewById(R.id.layoutTips);
			layoutTips.setVisibility(View.VISIBLE);
			layoutTips.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layoutTips.setVisibility(View.GONE);
					AppConfig.getInstance(app).setBoolean("istips", true);
				}
			});
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Created once per fragment instance; the memory cache gets a third of the memory class in
		// bytes, for example 48 MB gives 48*1024*1024/3, about 16 MB.
		if (mImageWorker == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					"thumbs");
			cacheParams.memCacheSize = 1024 * 1024
					* Utils.getMemoryClass(mActivity) / 3;

			mImageWorker = new ImageFetcher(mActivity, 640);
			mImageWorker.setImageCache(ImageCache.findOrCreateCache(
					getActivity(), cacheParams));
		}

		checkedTextNews.setOnClickListener(clickListener);
		checkedTextIntro.setOnClickListener(clickListener);

		// 广告栏高度
		vAdHeader.getLayoutParams().height = Constants.ScreenWidth * 292 / 640;
		imgHospitalIntro.getLayoutParams().height = Constants.ScreenWidth * 292 / 640;
		
		bannerAdapter = new BannerAdapter(mActivity);
		
		adapterNews = new HospitalNewsAdapter(mActivity, listNews,
				R.layout.news_item);
		
		// The list is empty on first creation, so data comes from the cache; on a later view
		// recreation the list already holds items and is just reattached.
		if (listNews.size() <= 0) {
			String strNews = AppConfig.getInstance(app).getString("news", "");
			String strBanner=AppConfig.getInstance(app).getString("news_banner", "");
			count=AppConfig.getInstance(app).getInt("news_count", 0);
			
			Gson gson = new Gson();
			if(!strNews.equals("")){
				listNews = gson.fromJson(strNews, new TypeToken<List<NewsBean>>() {}.getType());
				adapterNews = new HospitalNewsAdapter(mActivity, listNews, R.layout.news_item);
			}
			
			if (!strBanner.equals("")){
				listBanner=gson.fromJson(strBanner, new TypeToken<List<NewsAdBean>>() {}.getType());
			}
			
			listViewNews.setAdapter(adapterNews);
			
			// No cached news means a full type 1 load with the refresh indicator showing; cached
			// news is only reloaded when it is stale.
			if(listNews==null||listNews.size()<=0){
				listViewNews.setRefreshing();
				loadData(0, 1);
			}else {
				checkExceedTimeRefresh();
			}
		} else {
			listViewNews.setAdapter(adapterNews);
			checkExceedTimeRefresh();
		}
		
		//设置广告栏数据
		if (listBanner.size()<=0) {
			layoutNewsAd.setVisibility(View.GONE);
		} else {			
			mPager.setAdapter(bannerAdapter);
			mIndicator.setViewPager(mPager);
			mIndicator.setCurrentItem(0);
			
			txtName.setText(listBanner.get(0).title);			
		}
		
		listViewNews.addFooterView(vFooter);
		setLoadMore();
		listViewNews.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView absListView,
					int scrollState) {
				// Load-more triggers only when the footer is the last visible row and the tag is
				// 1. Setting the tag to 2 first blocks duplicate requests while one is running,
				// and the next page starts at the current size, for example 15 items gives
				// loadData(15, 3). If the exception is swallowed, bEnd stays false and nothing
				// loads.
				boolean bEnd = false;
				try {
					bEnd = absListView.getPositionForView(vFooter) == absListView
							.getLastVisiblePosition();

				} catch (Exception ex) {
				}
				int lvDataState = StringUtils
						.toInt(listViewNews.getTag());
				if (bEnd && lvDataState == 1) {
					listViewNews
							.setTag(2);
					layoutLoadMore.setVisibility(View.VISIBLE);
					loadData(listNews.size(), 3);
				}

			}

			@Override
			public void onScroll(PLA_AbsListView arg0, int arg1, int arg2,
					int arg3) {

			}
		});

		listViewNews
				.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull-to-refresh reloads the first page as type 2, which replaces the
						// items like type 1 but leaves count and the banner visibility untouched.
						loadData(0, 2);
					}

				});
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		// Stops the banner loop while paused; onResume starts it again.
		handler.removeMessages(100);
		super.onPause();
	}

	@Override
	public void onResume() {
		handler.sendEmptyMessageDelayed(100, SEC);
		
		fontSize=AppConfig.getInstance(app).getInt("font", 2);
		// The stored font level (default 2) is looked up in Constants.hashFont on each resume, so
		// a changed setting applies when the screen returns.
		txtIntroContent.setTextSize(Constants.hashFont.get(fontSize));
		
		super.onResume();
	}
	
	/**
	 * 判断新闻页面数据是否超时1小时
	 */
	private void checkExceedTimeRefresh(){
		// hdt holds the Calendar JSON saved after the last successful type 1 or 2 load. One hour
		// is added to it: a save at 10:00 becomes 11:00, which is before a current time of 11:05,
		// so a type 1 reload starts.
		String refreshTime=AppConfig.getInstance(app).getString("hdt", "");
		if(!TextUtils.isEmpty(refreshTime)){
			Calendar now=Calendar.getInstance();
			Calendar last=new Gson().fromJson(refreshTime, Calendar.class);
			last.add(Calendar.HOUR, 1);
			if(last.before(now)){
				listViewNews.setRefreshing();
				loadData(0,1);
			}
		}
	}
	
	private void loadData(int start,int type){
		ReqNewsBean req=new ReqNewsBean();
		req.start=start;
		// The page size is fixed at 15. Type 1 is a full load, 2 is pull-to-refresh and 3 is
		// load-more, and NewsTask branches on the type.
		req.limit=15;
		new NewsTask(type).execute(req);
	}
	
	//加载更多设置
	void setLoadMore(){
		// Sets the paging state in the tag. For example, with count 40, 30 items give tag 1 and
		// the footer is shown, while 45 items give tag 3 and the footer is hidden; with count 0,
		// any list size gives tag 3.
		if (listNews.size() >= count) {
			listViewNews.setTag(3);
			layoutLoadMore.setVisibility(View.GONE);
		} else {
			listViewNews.setTag(1);
			layoutLoadMore.setVisibility(View.VISIBLE);
		}
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping a tab acts only when that tab is unchecked. Both tabs are cleared before the
			// tapped one is checked, so exactly one tab stays checked.
			if (v instanceof CheckedTextView) {
				CheckedTextView checkedTextView = (CheckedTextView) v;
				if (!checkedTextView.isChecked()) {
					checkedTextNews.setChecked(false);
					checkedTextIntro.setChecked(false);
					checkedTextView.setChecked(true);

					if (v.getId() == R.id.checkedTextNews) {
						layoutNews.setVisibility(View.VISIBLE);
						layoutIntro.setVisibility(View.GONE);
					} else if (v.getId() == R.id.checkedTextIntro) {
						layoutNews.setVisibility(View.GONE);
						layoutIntro.setVisibility(View.VISIBLE);
												
						// On the first visit the cached intro is shown at once, and IntroTask
						// still runs to replace it with fresh data.
						if(!isIntroLoaded){
							String str=AppConfig.getInstance(app).getString("intro", "");
							if(!str.equals("")){
								introduceBean=new Gson().fromJson(str, IntroduceBean.class);
								if(introduceBean!=null)
									setIntroduce();
							}
							new IntroTask().execute();
							
							isIntroLoaded=true;
						}else {
							// On later visits nothing is fetched; if no intro was ever obtained,
							// the retry view is shown instead of the spinner.
							if(introduceBean!=null)
								setIntroduce();
							else {
								layoutRefresh2.setVisibility(View.VISIBLE);
								progressIntro.setVisibility(View.GONE);
							}
						}

					}

				}
			} else if(v.getId()==R.id.layoutRefresh){
				// Retry after a failed full load brings the list back and starts a type 1 load
				// again.
				listViewNews.setVisibility(View.VISIBLE);
				layoutRefresh.setVisibility(View.GONE);
				listViewNews.setRefreshing();
				loadData(0, 1);
			}else if(v.getId()==R.id.layoutRefresh2){
				layoutRefresh2.setVisibility(View.GONE);
				progressIntro.setVisibility(View.VISIBLE);
				new IntroTask().execute();
			}
		}
	};

	// 广告条自动轮播
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps from the last page to the first, for example with 3 banners current page 2
			// goes to 0. The message is rescheduled even when there are no banners, so the loop
			// keeps running until onPause.
			if (msg.what == 100) {
				int count = bannerAdapter.getCount();
				if (count > 0) {
					if (mPager.getCurrentItem() + 1 >= count) {
						mPager.setCurrentItem(0, true);
					} else {
						mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
					}
				}
				handler.sendEmptyMessageDelayed(100, SEC);
			}
		}
	};
	
	void setIntroduce(){
		// Fills the intro views from introduceBean, which must be non-null, then swaps the spinner
		// for the content.
		mImageWorker.loadImage(introduceBean.image, imgHospitalIntro);
		txtHospitalName.setText(introduceBean.name);
		txtIntroContent.setText(introduceBean.content);
		
		layoutIntroContent.setVisibility(View.VISIBLE);
		progressIntro.setVisibility(View.GONE);
	}

	class BannerAdapter extends PagerAdapter implements IconPagerAdapter {
		/**
		 * Keeps the ImageView created for each position, so instantiateItem reuses an existing
		 * view; destroyItem clears the image and drops the entry.
		 */
		private SparseArray<ImageView> mImageViews = new SparseArray<ImageView>();
		private Context mContext;

		public BannerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getIconResId(int index) {
			return R.drawable.dot_circle;
		}

		@Override
		public int getCount() {
			return listBanner.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView img = null;
			
			// A reused view is returned without being added to the container again; only a newly
			// created view is added.
			if (mImageViews.get(position) != null) {
				img = mImageViews.get(position);
			} else {
				img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setBackgroundResource(R.drawable.banner_default);				
				mImageWorker.loadImage(listBanner.get(position).image, img);
				
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it=new Intent(mContext, NewsDetailActivity.class);
						// position is captured when the view is created, so the tap opens the
						// detail of the banner at that index in the current listBanner.
						it.putExtra("id", listBanner.get(position).id);
						mContext.startActivity(it);
					}
				});				
				mImageViews.put(position, img);

				((ViewPager) container).addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			
			return img;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ImageView) object).setImageBitmap(null);
			((ViewPager) container).removeView((View) object);
			mImageViews.remove(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as changed, so all pages
			// are rebuilt when the data set changes.
			return POSITION_NONE;
		}
	}
	
	class IntroTask extends AsyncTask<Void, Void, ResponseBean>{

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean response=new ResponseBean();
			try {
				response.rsp=ApiClient.loadData(CommandConstants.CMD_INTRO, null, RspIntroduceBean.class);
			} catch (AppException e) {
				response.exception=e;
			}
			return response;
		}
		
        @Override
        protected void onPostExecute(ResponseBean result) {
        	// Results of a cancelled task are discarded.
        	if(isCancelled())
                return;
        	// A failure shows a toast, but the retry view replaces the spinner only when no intro
        	// is on screen, so cached content stays visible.
        	if(result.exception!=null){
        		result.exception.makeToast(mActivity);
        		if(introduceBean==null){
        			layoutRefresh2.setVisibility(View.VISIBLE);
        			progressIntro.setVisibility(View.GONE);
        		}
        	}else {
				// A summary replaces the shown intro and is cached as JSON. A null summary counts
				// as a failure only when nothing is shown yet.
				IntroduceBean summary=((RspIntroduceBean)result.rsp).RESPONSE_BODY.summary;
				if(summary!=null){
					introduceBean=summary;
					setIntroduce();
					AppConfig.getInstance(app).setString("intro", new Gson().toJson(introduceBean));
				}else if(introduceBean==null){
					layoutRefresh2.setVisibility(View.VISIBLE);
					progressIntro.setVisibility(View.GONE);
				}
			}
        }
    }
	
	class NewsTask extends AsyncTask<ReqNewsBean, Void, ResponseBean>{
		private int type;

		public NewsTask(int type) {
			super();
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected ResponseBean doInBackground(ReqNewsBean... params) {
			ResponseBean response=new ResponseBean();
			try {
				response.rsp=ApiClient.loadData(CommandConstants.CMD_NEWS, params[0], RspNewsBean.class);
			} catch (AppException e) {
				response.exception=e;
			}
			return response;
		}
		
        @Override
        protected void onPostExecute(ResponseBean result) {
        	if(isCancelled())
                return;
        	
        	// The pull-to-refresh indicator is stopped for every outcome, whether the load
        	// succeeded or failed.
        	listViewNews.onRefreshComplete();
        	if(result.exception!=null){
        		result.exception.makeToast(mActivity);
        		//全新加载失败显示加载失败图标
        		if(type==1&&listNews.size()<=0){
        			layoutRefresh.setVisibility(View.VISIBLE);
        			listViewNews.setVisibility(View.GONE);
        		}else if(type==3){
        			setLoadMore();
        		}
        	}else {
        		RspNewsBean rsp=(RspNewsBean)result.rsp;
        		// Types 1 and 2 replace both the items and the banners and persist them; only type
        		// 1 takes the new total count.
        		if(type==1||type==2){
        			if(type==1){
        				count=rsp.RESPONSE_BODY.newsList.count;        					
        				if(count>0){
        					layoutNewsAd.setVisibility(View.VISIBLE);			
        					AppConfig.getInstance(app).setInt("news_count", count);
        				}
        			}
        			
        			listNews.clear();
        			listNews.addAll(rsp.RESPONSE_BODY.newsList.newsList);
        			adapterNews.notifyDataSetChanged();

        			// 设置广告栏
        			listBanner.clear();
        			listBanner.addAll(rsp.RESPONSE_BODY.newsList.recommendList);
        			// Setting the adapter again makes the pager and indicator rebuild their pages
        			// from the new listBanner, starting at page 0.
        			mPager.setAdapter(bannerAdapter);
        			mIndicator.setViewPager(mPager);
        			mIndicator.setCurrentItem(0);
        			if(listBanner.size()>0){
        				txtName.setText(listBanner.get(0).title);
        			}
        			
					Gson gson = new Gson();
					AppConfig.getInstance(app).setString("news", gson.toJson(listNews));
					AppConfig
							.getInstance(app)
							.setString(
									"news_banner",
									gson.toJson(listBanner));
					
					//保存刷新成功时间
					AppConfig.getInstance(app).setString("hdt", gson.toJson(Calendar.getInstance()));		
        		}else if(type==3){
        			// Load-more appends the page to the items already loaded; banners, cache and
        			// timestamp are left unchanged.
        			listNews.addAll(rsp.RESPONSE_BODY.newsList.newsList);
        			adapterNews.notifyDataSetChanged();
        			
        			// 隐藏listView的Footer
        			layoutLoadMore.setVisibility(View.GONE);
        		}
        		
				// The paging state is recomputed after each success, for example 45 items against
				// a count of 40 sets tag 3 and stops further load-more.
				setLoadMore();
			}
        }

	}
}
