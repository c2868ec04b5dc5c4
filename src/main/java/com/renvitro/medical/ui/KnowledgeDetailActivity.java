/*
 * Shows one knowledge article, fetched by the id from the launching intent, and lets the user
 * share a screenshot of it. KnowledgeDetailTask loads the article off the main thread, fills the
 * page and, only on success, builds the share popup through setShare. Each share button plays the
 * fadein animation on layoutShare, and its end handler hides the sheet before capturing
 * layoutMain. The capture is then saved to the gallery, sent to WeChat as a webpage thumbnail, or
 * saved to storage before the Weibo flows. Those flows come back through onActivityResult or
 * AuthDialogListener. Each opens ShareActivity with type 1 or 2.
 */
package com.renvitro.medical.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.KnowledgeDetailBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.bean.WeiBoBean;
import com.renvitro.medical.common.AccessTokenKeeper;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.ImageUtils;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqKnowledgeDetailBean;
import com.renvitro.medical.service.webclient.responsebean.RspKnowledgeDetailBean;
import com.renvitro.medical.widget.CustomButton;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.IOException;

public class KnowledgeDetailActivity extends BaseActivity
{
	/**
	 * Starts scoped to the activity, but setShare replaces it with one scoped to the popup view,
	 * so later id lookups search the popup only.
	 */
	AQuery aq;
	/**
	 * Taken from the "id" extra with default 0 and sent as the request id.
	 */
	int id;
	CustomButton btnShare;
	View layoutMain;
	View scrollView;
	/**
	 * Key into Constants.hashFont, read from config key "font" with default 2.
	 */
	int fontSize;
	
	/**
	 * Root of the popup content. The popup window itself stays shown, and this view's visibility
	 * is what shows or hides the share sheet.
	 */
	View viewShare;
	View viewDismiss;
	View layoutShare;
	PopupWindow sharePopupWindow;
	/**
	 * Played on layoutShare before the sheet is hidden. Its listener is replaced on every use, so
	 * only the most recently set action runs when it ends.
	 */
	Animation fadein;
	Animation fadeout;
	/**
	 * Shared by the top-bar share button and the four popup buttons. Each action case hides the
	 * sheet in onAnimationEnd first, so the capture happens after the sheet is gone.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btnGallery:
					layoutShare.startAnimation(fadein);
					fadein.setAnimationListener(new Animation.AnimationListener()
					{
						
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						
						@Override
						public void onAnimationEnd(Animation animation)
						{
							if (viewShare != null)
							{
								viewShare.setVisibility(View.GONE);
							}
							
							// On IOException the failure toast is shown instead of the success
							// toast, and nothing else is retried.
							Bitmap bmp = ImageUtils.takeScreenShot(layoutMain);
							try
							{
								ImageUtils.saveImageToGallery(mContext, bmp);
								UIHelper.ToastMessage(mContext, "保存图片成功");
							}
							catch (IOException e)
							{
								e.printStackTrace();
								UIHelper.ToastMessage(mContext, "保存图片失败");
							}
						}
					});
					break;
				case R.id.btnWeiXin:
					fadein.setAnimationListener(new Animation.AnimationListener()
					{
						
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						
						@Override
						public void onAnimationEnd(Animation animation)
						{
							if (viewShare != null)
							{
								viewShare.setVisibility(View.GONE);
							}
							
							// Without the WeChat client installed, only a toast is shown and no
							// capture is taken.
							if (api.isWXAppInstalled())
							{
								Bitmap bmp = ImageUtils.takeScreenShot(layoutMain);
								// Width is fixed at 60 and height keeps the aspect ratio with
								// integer division, e.g. 720x1280 gives 60 x (1280*60/720) = 60 x
								// 106. The full bitmap is recycled once the thumbnail exists.
								Bitmap thumBmp = Bitmap.createScaledBitmap(bmp, 60, bmp.getHeight() * 60 / bmp.getWidth(), false);
								bmp.recycle();
								
								WXWebpageObject webpage = new WXWebpageObject();
								// Link comes from config key "s_url", falling back to the literal
								// URL when unset.
								webpage.webpageUrl = AppConfig.getInstance(app).getString("s_url", "http://www.share.example/healthbutler");
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.thumbData = ImageUtils.bmpToByteArray(thumBmp, true);
								msg.title = getResources().getString(R.string.app_name);
								msg.description = "示例医院";
								
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								// Yields "webpage" followed by the current milliseconds, so
								// repeated sends get distinct transaction strings.
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								// WXSceneSession targets a chat conversation.
								req.scene = SendMessageToWX.Req.WXSceneSession;
								api.sendReq(req);
							}else
							{
								UIHelper.ToastMessage(mContext, "请先安装微信客户端");
							}
						}
					});
					layoutShare.startAnimation(fadein);
					break;
				case R.id.btnSina:
					fadein.setAnimationListener(new Animation.AnimationListener()
					{
						
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						
						@Override
						public void onAnimationEnd(Animation animation)
						{
							if (viewShare != null)
							{
								viewShare.setVisibility(View.GONE);
							}
							
							shareToWeiBo(1);
						}
					});
					layoutShare.startAnimation(fadein);
					break;
				case R.id.btnTencent:
					fadein.setAnimationListener(new Animation.AnimationListener()
					{
						
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						
						@Override
						public void onAnimationEnd(Animation animation)
						{
							if (viewShare != null)
							{
								viewShare.setVisibility(View.GONE);
							}
							shareToWeiBo(2);
						}
					});
					layoutShare.startAnimation(fadein);
					break;
				// Shows the sheet content and plays fadeout to bring it in. It then falls into
				// default, which only breaks.
				case R.id.btnShare:
					viewShare.setVisibility(View.VISIBLE);
					layoutShare.startAnimation(fadeout);
				default:
					break;
			}
		}
	};
	
	/**
	 * Set only when Sina authorization starts. onActivityResult forwards results to it only when
	 * it is non-null.
	 */
	SsoHandler mSsoHandler;
	IWXAPI api; 

	/**
	 * A null type gives just the milliseconds, e.g. "1234"; otherwise the type is prefixed, e.g.
	 * "webpage1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Saves a screenshot for sharing, then authorizes or opens the share screen.
	 * type 1 is Sina Weibo, type 2 is Tencent Weibo.
	 */
	private void shareToWeiBo(int type)
	{
		try
		{
			Bitmap bmp = ImageUtils.takeScreenShot(layoutMain);
			// mkdirs creates any missing parent directories. The capture is always written to the
			// same share.jpg path at quality 90, replacing the previous one.
			String savePath = Environment.getExternalStorageDirectory() + "/media/medical/temp/";
			File file = new File(savePath);
			if (!file.exists())
			{
				file.mkdirs();
			}
			ImageUtils.saveImageToSD(savePath + "share.jpg", bmp, 90);
			if (type == 1)
			{
				// A null Constants.SinaWeiBo means no Sina account is held. SSO authorization then
				// runs with request code 100, its result is forwarded by onActivityResult, and
				// AuthDialogListener finishes the flow.
				if (Constants.SinaWeiBo == null)
				{
					mSsoHandler = new SsoHandler(this, Weibo.getInstance(
							"YOUR_SINA_APP_KEY",
							"http://www.share.example/healthbutler"));
					mSsoHandler.authorize(new AuthDialogListener(), 100);
				}
				else
				{
					Intent it = new Intent(mContext,ShareActivity.class);
					it.putExtra("type", 1);
					startActivity(it);
				}
			}
			else
				if (type == 2)
				{
					// WeiboOauthActivity is started for a result with request code 100, and
					// onActivityResult reads "tencent" back from its "type" extra to call
					// goToShare(2).
					if (Constants.TencentWeiBo == null)
					{
						Intent it = new Intent(mContext,WeiboOauthActivity.class);
						it.putExtra("type", "tencent");
						it.putExtra("title", getResources().getString(R.string.tencent_weibo));
						startActivityForResult(it, 100);
					}
					else
					{
						Intent it = new Intent(mContext,ShareActivity.class);
						it.putExtra("type", 2);
						startActivity(it);
					}
				}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			UIHelper.ToastMessage(mContext, "保存图片失败");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 100 with RESULT_OK is handled as a WeiboOauthActivity result when it names the
		// platform in "type". Every other result, such as the Sina SSO answer under the same request
		// code, goes to the Sina SSO handler. A null data intent does nothing.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK && (data == null || data.hasExtra("type")))
		{
			if (data != null)
			{
				String type = data.getStringExtra("type");
				if (type.equals("sina"))
				{
					goToShare(1);
				}
				else
					if (type.equals("tencent"))
					{
						goToShare(2);
					}
			}
		}else
		{
			if (mSsoHandler != null)
			{
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	/**
	 * Receives the Sina SSO outcome. Only onComplete can move on to ShareActivity; the other
	 * callbacks just show a long toast.
	 */
	class AuthDialogListener implements WeiboAuthListener
	{
		@Override
		public void onComplete(Bundle values)
		{
			// The token is kept in Constants before the validity check. The account is kept in
			// Constants and saved to AccessTokenKeeper and AppConfig only when the session is valid.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String userName = values.getString("userName");
			String userId = values.getString("uid");
			Constants.SinaOauthToken = new Oauth2AccessToken(token, expires_in);
			WeiBoBean weiboBean = new WeiBoBean();
			// expires_in must be a decimal integer string, or parseInt throws
			// NumberFormatException.
			weiboBean.expiresIn = Integer.parseInt(expires_in);
			weiboBean.weiboType = 1;
			weiboBean.oauthToken = token;
			// Seconds since the epoch, truncated to int.
			weiboBean.addTime = (int) (System.currentTimeMillis() / 1000);
			weiboBean.weiboUserId = userId;
			weiboBean.weiboUserName = userName;
			if (Constants.SinaOauthToken.isSessionValid())
			{
				Constants.SinaWeiBo = weiboBean;
				AccessTokenKeeper.keepAccessToken(mContext, Constants.SinaOauthToken);
				UIHelper.ToastMessage(mContext, "认证成功");
				// Saved as one comma-joined string in the order userId, userName, token,
				// expires_in, addTime.
				AppConfig.getInstance(app).setString("sina", userId + "," + userName + "," + token + "," + expires_in + "," + weiboBean.addTime);
				
				Intent it = new Intent(mContext, ShareActivity.class);
				it.putExtra("type", 1);
				startActivity(it);
			}
			else
			{
				UIHelper.ToastMessage(mContext, "认证失败");
			}
		}
		
		@Override
		public void onError(WeiboDialogError e)
		{
			Toast.makeText(getApplicationContext(),
					mContext.getResources().getString(R.string.autherror) + " : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onCancel()
		{
			Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.authcancel),
					Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(getApplicationContext(),
					mContext.getResources().getString(R.string.authexception) + " : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Any sharetype other than 1 or 2 is ignored.
	 */
	void goToShare(int sharetype)
	{
		if (sharetype == 1)
		{
			Intent it = new Intent(mContext, ShareActivity.class);
			it.putExtra("type", 1);
			startActivity(it);
		}else if (sharetype == 2)
		{
			Intent it = new Intent(mContext, ShareActivity.class);
			it.putExtra("type", 2);
			startActivity(it);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init(R.layout.knowledge_detail);
		addBackButton();
		// Title comes from the "name" extra.
		txtTitle.setText(getIntent().getStringExtra("name"));
		id = getIntent().getIntExtra("id", 0);
		
		// The WeChat API object is created and registered with the same app id here, before any
		// share button can exist.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		
		aq = new AQuery(this);
		findViewStubRefresh();
		
		// Tapping refresh hides it and starts a fresh load. It only becomes visible after a failed
		// load.
		layoutRefresh.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				layoutRefresh.setVisibility(View.GONE);
				new KnowledgeDetailTask().execute();
			}
		});
		layoutMain = findViewById(R.id.layoutMain);
		scrollView = findViewById(R.id.scrollView);
		// Kept hidden until a load succeeds.
		scrollView.setVisibility(View.GONE);
		
		fadein = AnimationUtils.loadAnimation(mContext, R.anim.bottom_push_up_in);
		fadeout = AnimationUtils.loadAnimation(mContext, R.anim.bottom_push_up_out);
		fontSize = AppConfig.getInstance(app).getInt("font", 2);
		aq.id(R.id.txtContent).textSize(Constants.hashFont.get(fontSize));
		ImageView imgImage = (ImageView) findViewById(R.id.imgImage);
		// Image height is 150/280 of the screen width minus 20dp. For example, 720px width with
		// 20dp as 40px gives (720-40)*150/280 = 364.
		imgImage.getLayoutParams().height = (Constants.ScreenWidth - UIHelper.dip2px(mContext, 20)) * 150 / 280;
		
		// First load; the loading dialog is shown in onPreExecute.
		new KnowledgeDetailTask().execute();
	}

	/**
	 * Puts the share button into the top bar, 58dp high, vertically centred and right-aligned. Its
	 * right margin of 10 is in pixels, not dp.
	 */
	private void addShareButton()
	{
		View v= getLayoutInflater().inflate(R.layout.button_share, null);
		btnShare = (CustomButton) v.findViewById(R.id.btnShare);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, UIHelper.dip2px(mContext, 58));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 10;
		layoutTop.addView(v, params);
	}
	/**
	 * Must run after layoutMain is found, because the popup is anchored to it. It runs only from a
	 * successful load.
	 */
	private void setShare()
	{
		addShareButton();
		btnShare.setOnClickListener(clickListener);
		viewShare = getLayoutInflater().inflate(R.layout.share_popup, null);
		aq = new AQuery(this, viewShare);
		
		viewDismiss = aq.id(R.id.viewDismiss).getView();
		layoutShare = aq.id(R.id.layoutShare).getView();
		viewDismiss.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				hideShareView();
			}
		});
		aq.id(R.id.btnCancel).clicked(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				hideShareView();
			}
		});
		
		CustomButton btnGallery = (CustomButton) viewShare.findViewById(R.id.btnGallery);
		CustomButton btnWeiXin = (CustomButton) viewShare.findViewById(R.id.btnWeiXin);
		CustomButton btnSina = (CustomButton) viewShare.findViewById(R.id.btnSina);
		CustomButton btnTencent = (CustomButton) viewShare.findViewById(R.id.btnTencent);
		btnGallery.setOnClickListener(clickListener);
		btnWeiXin.setOnClickListener(clickListener);
		btnSina.setOnClickListener(clickListener);
		btnTencent.setOnClickListener(clickListener);
		sharePopupWindow = new PopupWindow(
				viewShare,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
			
		// The popup is shown at once at the top and its content is then set to GONE. From here on
		// the sheet is hidden and shown by toggling visibility; the popup is dismissed only in
		// onDestroy.
		sharePopupWindow.showAtLocation(layoutMain, Gravity.TOP, 0, 0);
		viewShare.setVisibility(View.GONE);
	}
	
	/**
	 * Same hide sequence as the share actions, but without any follow-up action.
	 */
	private void hideShareView()
	{
		fadein.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (viewShare != null)
				{
					viewShare.setVisibility(View.GONE);
				}
				
			}
		});
		layoutShare.startAnimation(fadein);
	}
	private class KnowledgeDetailTask extends AsyncTask<Void, Void, ResponseBean>
	{
		
		@Override
		protected ResponseBean doInBackground(Void... params)
		{
			ResponseBean response = new ResponseBean();
			try
			{
				ReqKnowledgeDetailBean req=new ReqKnowledgeDetailBean();
				req.id=id;
				// An AppException is stored on the response instead of thrown, so onPostExecute
				// chooses between the error and content paths.
				response.rsp = ApiClient.loadManagerData(CommandConstants.CMD_KNOWLEDGE_DETAIL, req, RspKnowledgeDetailBean.class);
			}
			catch (AppException e)
			{
				response.exception = e;
			}
			return response;
		}
		@Override
		protected void onPreExecute() 
		{
			dialog_loading.show();
		}
		@Override
		protected void onPostExecute(ResponseBean result)
		{
			// A cancelled task or a destroyed activity returns before any view is touched,
			// including the loading dialog.
			if(isCancelled()||isDestroyed)return;
			dialog_loading.closeDialog();
			// A failure shows the refresh view and keeps the content hidden.
			if (result.exception!=null) 
			{
				layoutRefresh.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
			}
			else
			{
				// Assumes that, without an exception, rsp holds an RspKnowledgeDetailBean with a
				// careDetail body.
				KnowledgeDetailBean bean=((RspKnowledgeDetailBean)result.rsp).RESPONSE_BODY.careDetail;
				aq.id(R.id.txtName).text(bean.title)
				  .id(R.id.txtDate).text(bean.author+"  "+bean.time)
				  .id(R.id.txtSummary).text(bean.label)
				  .id(R.id.txtContent).text(bean.content+"  ("+getResources().getString(R.string.remark)+")")
				  .id(R.id.imgImage).image(bean.image);
				// The image load is still requested above; an empty URL only hides the view
				// afterwards.
				if (TextUtils.isEmpty(bean.image))
				{
					aq.id(R.id.imgImage).visibility(View.GONE);
				}
				scrollView.setVisibility(View.VISIBLE);
				// The summary is filled but always hidden.
				aq.id(R.id.txtSummary).visibility(View.GONE);
				// Sharing is offered only after content is shown, so the capture has an article in
				// it.
				setShare();
			}
		}
		
	}
	@Override
	protected void onDestroy()
	{
		// The popup stays shown for the activity's life, so it is dismissed before the activity
		// goes away.
		if (sharePopupWindow != null)
		{
			sharePopupWindow.dismiss();
		}
		super.onDestroy();
	}
}
