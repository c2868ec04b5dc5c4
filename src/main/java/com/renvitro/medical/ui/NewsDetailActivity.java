/*
 * Shows one news item fetched by id and lets the user share a screenshot of it. onCreate sets up
 * the views, the image cache and the WeChat client, then NewsDetailTask loads the item off the
 * main thread. On success, onPostExecute fills in the text, builds the share popup through
 * showContent and, when the item has images, binds them to a banner pager; the handler advances
 * that pager every five seconds while more than one image exists. Each share button plays the
 * shared fadein animation and acts when it ends: WeChat sends a link with a thumbnail, gallery
 * saves the screenshot, and the two Weibo paths go through shareToWeiBo. When the user is not yet
 * logged in to Weibo, the login result comes back through onActivityResult or AuthDialogListener.
 */
package com.renvitro.medical.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.NewsBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.bean.WeiBoBean;
import com.renvitro.medical.common.AccessTokenKeeper;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.ImageUtils;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.common.bitmaputil.ImageCache;
import com.renvitro.medical.common.bitmaputil.ImageFetcher;
import com.renvitro.medical.common.bitmaputil.ImageResizer;
import com.renvitro.medical.common.bitmaputil.Utils;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqNewsDetailBean;
import com.renvitro.medical.service.webclient.responsebean.RspNewsDetailBean;
import com.renvitro.medical.widget.CustomButton;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseActivity {

	View scrollView;// 实际内容区域
	View layoutMain;// 截图分享的区域
	/**
	 * Id of the news item, taken from the "id" intent extra (0 when the extra is absent) and sent
	 * as-is in every detail request.
	 */
	int newsId;
	TextView txtNewsContent, txtNewsTitle, txtNewsTime;
	ImageView imgNews;
	// banner绑定页面
	ViewPager mPager;
	IconPageIndicator mIndicator;
	/**
	 * Reads listBanner directly, so the page count is whatever has been appended to that list.
	 */
	BannerAdapter bannerAdapter;
	// banner图片
	List<String> listBanner = new ArrayList<String>();
	View layoutIndicator, layoutAd;
	private ImageResizer mImageWorker = null;
	CustomButton btnShare;
	int fontSize;//要使用的字体大小，从配置读取

	IWXAPI api;// 微信分享
	
	private static final int SEC = 5000;// 广告轮播间隔

	// 轮播广告的消息处理机制
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 100 is the only one handled. Each run moves one page forward and re-posts
			// itself, so a single message chain keeps the banner rotating until onDestroy removes
			// it. An empty adapter skips the move but still re-posts.
			if (msg.what == 100) {
				int count = bannerAdapter.getCount();
				if (count > 0) {
					// Wraps past the last page: with 3 images and page 2 showing, 2 + 1 >= 3, so
					// the pager returns to page 0.
					if (mPager.getCurrentItem() + 1 >= count) {
						mPager.setCurrentItem(0, true);
					} else {
						mPager.setCurrentItem(mPager.getCurrentItem() + 1,
								true);
					}
				}
				handler.sendEmptyMessageDelayed(100, SEC);
			}
		}
	};

	// 微博分享标记
	SsoHandler mSsoHandler;
	// 分享菜单
	View viewShare, viewDismiss, layoutShare;
	/**
	 * Created in showContent and kept for the activity's lifetime; only the visibility of its
	 * content view changes afterwards, and onDestroy dismisses it.
	 */
	PopupWindow sharePopupWindow;
	AQuery aq;
	

	/**
	 * 初始化view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.hospital_info_news_detail);
		txtTitle.setText(R.string.hospital_info_news);
		addBackButton();

		newsId = getIntent().getIntExtra("id", 0);

		// The WeChat client is created and registered here, before any share, because the WeChat
		// button checks installation and sends through it.
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WX_APP_ID",
				false);
		api.registerApp("YOUR_WX_APP_ID");
		
		// The memory class is in megabytes and the division is integer: with a class of 64 the
		// cache gets 1024 * 1024 * 64 / 3 = 22369621 bytes.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"images");
		// Set memory cache to 1/3 of the memory class
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(mContext) / 3;
		mImageWorker = new ImageFetcher(mContext,
				640);

		// The worker gets its cache here, before any banner page can call loadImage.
		mImageWorker.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));

		layoutMain=findViewById(R.id.layoutMain);
		scrollView=findViewById(R.id.scrollView);
		txtNewsContent = (TextView) findViewById(R.id.txtNewsContent);
		txtNewsTime = (TextView) findViewById(R.id.txtNewsTime);
		txtNewsTitle = (TextView) findViewById(R.id.txtNewsTitle);
		imgNews = (ImageView) findViewById(R.id.imgNews);

		layoutAd = this.findViewById(R.id.layoutAd);
		layoutIndicator = layoutAd.findViewById(R.id.layout_indicator);
		mPager = (ViewPager) layoutAd.findViewById(R.id.viewPager);
		mIndicator = (IconPageIndicator) layoutAd.findViewById(R.id.indicator);
		// Banner height keeps a 292:640 ratio over the screen width less 20dp. At 720 px wide,
		// with 20dp at 40 px, that is 680 * 292 / 640 = 310 px after truncation.
		layoutAd.getLayoutParams().height = (Constants.ScreenWidth - UIHelper
				.dip2px(mContext, 20)) * 292 / 640;

		bannerAdapter = new BannerAdapter(mContext);

		// The refresh view is made visible only after a failed load; clicking it hides it again
		// and starts a new NewsDetailTask.
		findViewStubRefresh();
		layoutRefresh.setOnClickListener(clickListener);
		
		//进行页面动画效果初始化
		fadein=AnimationUtils.loadAnimation(mContext, R.anim.bottom_push_up_in);
		// Both animations are shared by every share action: fadeout plays when the menu opens, and
		// fadein plays when it closes, with its listener swapped for each action.
		fadeout=AnimationUtils.loadAnimation(mContext, R.anim.bottom_push_up_out);
		
		// The font setting defaults to 2 when unset, and Constants.hashFont maps it to the content
		// text size.
		fontSize = AppConfig.getInstance(app).getInt("font", 2);
		//使用设定的字体大小
		txtNewsContent.setTextSize(Constants.hashFont.get(fontSize));
		
		// The first load starts at once; the share button and the banner wait for its result.
		new NewsDetailTask().execute();
	}
	
	 /**
     * 显示分享按钮和分享菜单
     */
	private void showContent(){
		// Called from onPostExecute only after a news item arrives, so the share button appears
		// only for loaded content.
		addShareButton();
		btnShare.setOnClickListener(clickListener);
		

		// Inflated without a parent; AQuery looks up the dismiss area and the Cancel button inside
		// this view.
		viewShare = getLayoutInflater().inflate(R.layout.share_popup, null);
		aq=new AQuery(this,viewShare);
		
		viewDismiss=aq.id(R.id.viewDismiss).getView();
		layoutShare=aq.id(R.id.layoutShare).getView();
		// Tapping the dismiss area or Cancel both run hideShareView, which animates the panel out
		// before hiding it.
		viewDismiss.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				hideShareView();
			}
			
		});
		aq.id(R.id.btnCancel).clicked(new OnClickListener(){

			@Override
			public void onClick(View v) {
				hideShareView();
			}
			
		});
		
		CustomButton btnGallery, btnWeiXin, btnSina, btnTencent;
		btnGallery = (CustomButton) viewShare.findViewById(R.id.btnGallery);
		btnWeiXin = (CustomButton) viewShare.findViewById(R.id.btnWeiXin);
		btnSina = (CustomButton) viewShare.findViewById(R.id.btnSina);
		btnTencent = (CustomButton) viewShare.findViewById(R.id.btnTencent);

		// All four share buttons use clickListener, which tells them apart by view id.
		btnGallery.setOnClickListener(clickListener);
		btnWeiXin.setOnClickListener(clickListener);
		btnSina.setOnClickListener(clickListener);
		btnTencent.setOnClickListener(clickListener);

		sharePopupWindow = new PopupWindow(viewShare,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The popup is shown at once, anchored to layoutMain, and its content is then hidden. From
		// then on, opening and closing the menu only toggles viewShare's visibility rather than
		// showing or dismissing the window.
		sharePopupWindow.showAtLocation(layoutMain, Gravity.TOP, 0, 0);

		viewShare.setVisibility(View.GONE);
	}
	
	/**
	 * Handles refresh, opening the menu and the four share buttons. Each share action replaces the
	 * single listener on fadein and then starts it, so the work runs only after the close
	 * animation ends, and only the most recently set listener fires.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layoutRefresh:
				layoutRefresh.setVisibility(View.GONE);
				new NewsDetailTask().execute();
				break;
			case R.id.btnShare:
				viewShare.setVisibility(View.VISIBLE);
				layoutShare.startAnimation(fadeout);
				break;
			case R.id.btnWeiXin:
				fadein.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						if (viewShare != null) {
							viewShare.setVisibility(View.GONE);
						}


						// The screenshot and send happen only when WeChat is installed; otherwise
						// only a toast is shown.
						if (api.isWXAppInstalled()) {
							Bitmap bmp = ImageUtils.takeScreenShot(layoutMain);

							// 这个缩略图是用在微信界面显示用的
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
									60, bmp.getHeight() * 60 / bmp.getWidth(),
									false);
							// The thumbnail is 60 px wide, with its height scaled by the
							// screenshot's aspect ratio: a 720 x 1280 capture gives 1280 * 60 /
							// 720 = 106 px. The full screenshot is recycled once the thumbnail
							// exists, so it must not be used after this line.
							bmp.recycle();

							WXWebpageObject webpage = new WXWebpageObject();
							// The shared link comes from the "s_url" setting, with the built-in
							// address as the fallback when it is unset.
							webpage.webpageUrl = AppConfig.getInstance(app).getString("s_url", "http://share.example/app");
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.thumbData = ImageUtils.bmpToByteArray(
									thumbBmp, true);
							msg.title = getResources()
									.getString(R.string.app_name);
							msg.description = "示例诊所";
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// Each request gets a fresh transaction string from buildTransaction.
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							// WXSceneSession sends the link to a chat.
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);
						} else {
							UIHelper.ToastMessage(mContext, "请先安装微信客户端");
						}
					}

				});

				layoutShare.startAnimation(fadein);
				break;
			case R.id.btnSina:
				fadein.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						if (viewShare != null) {
							viewShare.setVisibility(View.GONE);
						}
						// Type 1 selects the Sina Weibo branch in shareToWeiBo.
						shareToWeiBo(1);
					}
				});
				layoutShare.startAnimation(fadein);
				break;
			case R.id.btnTencent:
				fadein.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						if (viewShare != null) {
							viewShare.setVisibility(View.GONE);
						}
						// Type 2 selects the Tencent Weibo branch in shareToWeiBo.
						shareToWeiBo(2);
					}

				});

				layoutShare.startAnimation(fadein);

				break;
			case R.id.btnGallery:
				fadein.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (viewShare != null) {
							viewShare.setVisibility(View.GONE);
						}

						// The screenshot goes to the gallery; an IOException only prints the trace
						// and shows a failure toast.
						Bitmap bmp = ImageUtils.takeScreenShot(layoutMain);
						try {
							ImageUtils.saveImageToGallery(mContext, bmp);
							UIHelper.ToastMessage(mContext, "保存图片成功");
						} catch (IOException e) {
							e.printStackTrace();
							UIHelper.ToastMessage(mContext, "保存图片失败");
						}
					}
				});

				layoutShare.startAnimation(fadein);
				break;
			}
		}
	};
	
	/**
	 * 添加分享按钮
	 */
	private void addShareButton() {
		// Inflated without a parent and added to layoutTop with the rules below.
		View v = getLayoutInflater().inflate(R.layout.button_share, null);
		btnShare = (CustomButton) v.findViewById(R.id.btnShare);

		// The height is 58dp converted to pixels, while rightMargin is 10 raw pixels, not dp.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				UIHelper.dip2px(mContext, 58));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 10;

		layoutTop.addView(v, params);
	}

	/**
	 * 微信分享唯一标示
	 * 
	 * @param type
	 * @return
	 */
	private String buildTransaction(final String type) {
		// Returns type followed by the current time in milliseconds; a null type gives only the
		// millisecond number.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 分享给微博
	 * 
	 * @param type
	 */
	private void shareToWeiBo(int type) {
		try {
			// The screenshot is taken and saved before any login step, so it is written whichever
			// branch follows.
			Bitmap bmp = ImageUtils.takeScreenShot(layoutMain);

			// The screenshot is written to one fixed file, overwritten on each share; an
			// IOException while saving skips login and sharing with a message.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/media/medical/temp/");
			// Creates the folder tree on first use.
			if (!file.exists()) {
				file.mkdirs();
			}
			ImageUtils.saveImageToSD(Environment.getExternalStorageDirectory()
					+ "/media/medical/temp/share.jpg", bmp, 90);

			if (type == 1) {
				// With no stored Sina account, SSO login runs with request code 100. Its result
				// comes back through onActivityResult to mSsoHandler and then to
				// AuthDialogListener, which opens ShareActivity itself.
				if (Constants.SinaWeiBo == null) {
					mSsoHandler = new SsoHandler(
							this,
							Weibo.getInstance(
									"YOUR_WEIBO_APP_KEY",
									"http://share.example/app"));
					mSsoHandler.authorize(new AuthDialogListener(), 100);
				} else {
					Intent it = new Intent(mContext, ShareActivity.class);
					it.putExtra("isnews", true);
					it.putExtra("type", 1);
					startActivity(it);
				}
			} else if (type == 2) {
				// With no stored Tencent account, the login screen is started for result with code
				// 100; a RESULT_OK reply carrying type "tencent" reaches goToShare(2).
				if (Constants.TencentWeiBo == null) {
					Intent it = new Intent(mContext, WeiboOauthActivity.class);
					it.putExtra("type", "tencent");
					it.putExtra(
							"title",
							getResources()
									.getString(R.string.tencent_weibo));
					startActivityForResult(it, 100);
				} else {
					Intent it = new Intent(mContext, ShareActivity.class);
					it.putExtra("isnews", true);
					it.putExtra("type", 2);
					startActivity(it);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			UIHelper.ToastMessage(mContext, "保存图片失败");
		}
	}
	
	/**
	 * 处理登录授权的结果
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Request code 100 is used both by the Tencent login and by the Sina SSO request; a
		// successful result with data that names its "type" is routed by it, anything else goes to
		// the SSO handler if one exists.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK
				&& (data == null || data.hasExtra("type"))) {
			if (data != null) {
				String type = data.getStringExtra("type");
				if (type.equals("sina")) {
					goToShare(1);
				} else if (type.equals("tencent")) {
					goToShare(2);
				}
			}
		} else {
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Opens ShareActivity flagged as news with the chosen account type; onActivityResult calls it
	 * after a login reply.
	 */
	void goToShare(int type) {
		// Types other than 1 and 2 do nothing.
		if (type == 1) {
			Intent it = new Intent(mContext, ShareActivity.class);
			it.putExtra("isnews", true);
			it.putExtra("type", 1);
			startActivity(it);
		} else if (type == 2) {
			Intent it = new Intent(mContext, ShareActivity.class);
			it.putExtra("isnews", true);
			it.putExtra("type", 2);
			startActivity(it);
		}
	}
	
	/**
	 * 分享背景动画
	 */
	Animation fadein;
	Animation fadeout;
	
	/**
	 * 隐藏分享界面
	 */
	private void hideShareView(){
		// Replaces any share action left on fadein, so closing the menu this way only hides it.
		fadein.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (viewShare != null) {
					viewShare.setVisibility(View.GONE);
				}

			}
		});
		layoutShare.startAnimation(fadein);
	}
	
	/**
	 * 销毁对象，并清理没有执行的任务
	 */
	@Override
	protected void onDestroy() {
		// Dismissing the popup here keeps its window from outliving the activity.
		if(sharePopupWindow!=null){
			sharePopupWindow.dismiss();
		}
		
		// Stops the banner rotation chain so that no pending message touches the pager after
		// destroy.
		handler.removeMessages(100);
		super.onDestroy();
	}

	/**
	 * 新浪微博登陆监听器类
	 * 
	 */
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			String name = values.getString("userName");
			Constants.SinaOauthToken = new Oauth2AccessToken(token, expires_in);

			WeiBoBean weiboBean = new WeiBoBean();
			// expires_in arrives as a string and is parsed to an int. addTime is whole seconds
			// since the epoch, cast to int.
			weiboBean.expiresIn = Integer.parseInt(expires_in);
			weiboBean.weiboType = 1;
			weiboBean.oauthToken = token;
			weiboBean.addTime = (int) (System.currentTimeMillis() / 1000);
			weiboBean.weiboUserId = uid;
			weiboBean.weiboUserName = name;

			// Only a valid session is kept: the account goes into Constants.SinaWeiBo, the token
			// goes through AccessTokenKeeper, and a "sina" setting stores uid, name, token,
			// expires_in and addTime joined by commas. Sharing then opens directly.
			if (Constants.SinaOauthToken.isSessionValid()) {
				Constants.SinaWeiBo = weiboBean;
				AccessTokenKeeper.keepAccessToken(mContext,
						Constants.SinaOauthToken);
				UIHelper.ToastMessage(mContext, "认证成功");
				//保存到配置
				AppConfig.getInstance(app).setString("sina", uid+","+name+","+token+","+expires_in+","+weiboBean.addTime);
				Intent it = new Intent(mContext, ShareActivity.class);
				it.putExtra("isnews", true);
				it.putExtra("type", 1);
				startActivity(it);
			} else {
				UIHelper.ToastMessage(mContext, "认证失败");
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			// Errors, cancellation and exceptions each show a long toast; none of them retries or
			// opens ShareActivity.
			Toast.makeText(getApplicationContext(),
					mContext.getResources().getString(R.string.autherror) + " : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.authcancel),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					mContext.getResources().getString(R.string.authexception) + " : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 获取新闻详情
	 * 
	 */
	class NewsDetailTask extends AsyncTask<Void, Void, ResponseBean> {

		@SuppressWarnings("unchecked")
		@Override
		protected ResponseBean doInBackground(Void... params) {

			// Errors are carried back in the response instead of thrown, so onPostExecute chooses
			// between the refresh view and the content.
			ResponseBean response = new ResponseBean();
			try {
				ReqNewsDetailBean req = new ReqNewsDetailBean();
				req.id = newsId;

				response.rsp = ApiClient.loadData(
						CommandConstants.CMD_NEWS_DETAIL, req,
						RspNewsDetailBean.class);

			} catch (AppException e) {
				response.exception = e;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// Results that arrive after cancellation, or after the activity is marked destroyed,
			// are dropped before any view is touched.
			if (isCancelled() || isDestroyed) {
				return;
			}
			// The loading dialog opened in onPreExecute is closed on both success and failure.
			dialog_loading.closeDialog();

			if (result.exception != null) {
				result.exception.makeToast(mContext);
				// On failure the refresh view appears; clicking it starts another task.
				layoutRefresh.setVisibility(View.VISIBLE);
			} else {
				RspNewsDetailBean rsp = (RspNewsDetailBean) result.rsp;
				// A null newsDetail leaves the page as it is, with no share button added and no
				// content set.
				NewsBean newsBean= rsp.RESPONSE_BODY.newsDetail;
				
				if(newsBean!=null){

					//显示分享按钮和分享菜单
					showContent();
					
					scrollView.setVisibility(View.VISIBLE);
					txtNewsTime.setText("日期：" + newsBean.datetime);
					txtNewsTitle.setText(newsBean.title);
					// Images are appended to listBanner, which the adapter reads for its count and
					// URLs.
					listBanner.addAll(newsBean.images);

					// No images hides the whole banner. One image shows it without the indicator
					// or rotation. Two or more show the indicator and start the five-second
					// rotation.
					if (listBanner.size() > 0) {
						mPager.setAdapter(bannerAdapter);
						mIndicator.setViewPager(mPager);
						if (listBanner.size() > 1) {
							handler.sendEmptyMessageDelayed(100, SEC);
							layoutIndicator.setVisibility(View.VISIBLE);
						} else {
							layoutIndicator.setVisibility(View.GONE);
						}
					} else {
						layoutAd.setVisibility(View.GONE);
					}
					
					txtNewsContent.setText(newsBean.content);
				}
				
			}
		}

		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}
	}

	/**
	 * banner适配器
	 * 
	 */
	class BannerAdapter extends PagerAdapter implements IconPagerAdapter {
		// view的hashmap
		private SparseArray<ImageView> mImageViews = new SparseArray<ImageView>();
		// 上下文
		private Context mContext;

		public BannerAdapter(Context context) {
			mContext = context;
		}

		/**
		 * 获取get indicator资源icon
		 */
		@Override
		public int getIconResId(int index) {
			// Every page uses the same dot icon in the indicator.
			return R.drawable.dot_circle;
		}

		@Override
		public int getCount() {
			// Counts straight from the activity's listBanner, so the count changes as soon as that
			// list does.
			return listBanner.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		/**
		 * pager item render function
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView img;
			// Views are cached by position. A cached view is returned as it is, because it is
			// still attached to the pager; destroyItem removes both the view and its cache entry
			// together.
			if (mImageViews.get(position) != null) {
				img = mImageViews.get(position);
			} else {
				img = new ImageView(mContext);
				img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping any banner page opens ImageActivity with every banner URL, not
						// just the tapped one.
						Intent it=new Intent(mContext,ImageActivity.class);
						it.putExtra("urls", listBanner.toArray(new String[listBanner.size()]));
						startActivity(it);
					}
				});
				img.setScaleType(ScaleType.FIT_XY);
				img.setBackgroundResource(R.drawable.banner_default);
				mImageWorker.loadImage(listBanner.get(position), img);
				mImageViews.put(position, img);
				((ViewPager) container).addView(img, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
			}
			return img;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ImageView) object).setImageBitmap(null);
			((ViewPager) container).removeView((View) object);
			// Clears the bitmap and drops the view from the cache, so instantiateItem builds a new
			// one the next time that position is shown.
			mImageViews.remove(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever the adapter is
			// notified, so all pages are rebuilt.
			return POSITION_NONE;
		}

	}
}
