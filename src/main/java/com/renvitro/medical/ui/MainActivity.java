/*
 * Runs the app's main screen: a sliding side menu beside a content area whose fragment is swapped
 * when a menu radio button is chosen, plus a double-press back exit and an update prompt. Each
 * tab's fragment is created on first selection, kept in a map under its tab key and reused later,
 * while lastFragment tracks the one currently shown. At startup a pending update saved in
 * AppConfig is shown at once unless it was ignored; otherwise VersionTask asks the server off the
 * main thread. The task saves what it finds in AppConfig and then calls updateApp to show the
 * dialog.
 */
package com.renvitro.medical.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.AppManager;
import com.renvitro.medical.Constants;
import com.renvitro.medical.GlobalApp;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.bean.UserInfoBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqVersionBean;
import com.renvitro.medical.service.webclient.responsebean.RspVersionBean;
import com.renvitro.medical.ui.fragment.ExpertFragment;
import com.renvitro.medical.ui.fragment.GuideFragment;
import com.renvitro.medical.ui.fragment.HospitalInfoFragment;
import com.renvitro.medical.ui.fragment.KnowledgeFragment;
import com.renvitro.medical.ui.fragment.LibraryFragment;
import com.renvitro.medical.ui.fragment.MoreFragment;
import com.renvitro.medical.ui.fragment.PersonalFragment;
import com.renvitro.medical.widget.CustomButton;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;

public class MainActivity extends SlidingFragmentActivity {
	/**
	 * Set in onCreate; onDestroy clears it only while it still points to this instance, and the
	 * double-back exit clears it too.
	 */
	public static MainActivity activity=null;
	FragmentManager fm;
	FragmentTransaction ft;
	/**
	 * Fragment now in layoutContent; each tab switch removes it before the replace.
	 */
	public Fragment lastFragment = null;
	/**
	 * Tab key to fragment, filled lazily so each tab's fragment is built once and reused.
	 */
	HashMap<String, Fragment> hash = new HashMap<String, Fragment>();
	
	/**
	 * The tab keys also serve as the fragment tags passed to replace.
	 */
	public static final String Tab1 = "Tab1";
	public static final String Tab2 = "Tab2";
	public static final String Tab3 = "Tab3";
	public static final String Tab4 = "Tab4";
	public static final String Tab5 = "Tab5";
	public static final String Tab6 = "Tab6";
	public static final String Tab7 = "Tab7";
	/**
	 * Stays 0 or 1: the number of back presses seen inside the current 2500 ms window.
	 */
	private int backcount = 0;
	/**
	 * Set in onDestroy so a VersionTask that finishes late shows no dialog on a destroyed
	 * activity.
	 */
	private boolean isDestroy = false;
	/**
	 * Message 1 is posted 2500 ms after the first back press and resets backcount, so the second
	 * press must come within that window.
	 */
	Handler exithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				backcount = 0;
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		// Screen size and density go into static Constants fields for use elsewhere in the app.
		DisplayMetrics dm=new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constants.ScreenWidth=dm.widthPixels;
		Constants.ScreenHeight=dm.heightPixels;
		Constants.density=dm.density;//获取像素密度
        Constants.scaleDensity=dm.scaledDensity;//文字缩放,一般情况下等于像素密度
		
		// 设置侧滑菜单
		setBehindContentView(R.layout.menu_frame);
		setContentView(R.layout.activity_main);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// Full-screen touch mode lets a swipe anywhere over the content open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		// 初始化内容页（replace 同时移除重建时系统恢复的页面）
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		HospitalInfoFragment fragment = new HospitalInfoFragment();
		ft.replace(R.id.layoutContent, fragment);
		lastFragment = fragment;
		// Storing the first page under Tab1 lets a later hospital info selection reuse this same
		// instance.
		hash.put(Tab1, fragment);
		ft.commit();
		// Runs the commit now rather than leaving it queued on the main loop.
		fm.executePendingTransactions();

		RadioGroup r_group = (RadioGroup) this.findViewById(R.id.radioGroup);
		r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkID) {
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						
						if (lastFragment != null)
							ft.remove(lastFragment);
						
						switch (checkID) {
						case R.id.radioHospitalInfo:
							if (hash.get(Tab1) == null) {
								String className=HospitalInfoFragment.class.getName();
								createFragment(Tab1, className);
							}
							ft.replace(R.id.layoutContent, hash.get(Tab1), Tab1);
							lastFragment = hash.get(Tab1);
							break;
						case R.id.radioPersonal:
							if (hash.get(Tab2) == null) {
								String className=PersonalFragment.class.getName();
								createFragment(Tab2, className);
							}
							ft.replace(R.id.layoutContent, hash.get(Tab2), Tab2);
							lastFragment = hash.get(Tab2);
							break;
						case R.id.radioExpert:
							if (hash.get(Tab3) == null) {
								String className=ExpertFragment.class.getName();
								createFragment(Tab3, className);
							}
							ft.replace(R.id.layoutContent, hash.get(Tab3), Tab3);
							lastFragment = hash.get(Tab3);
							break;
						case R.id.radioLibrary:
							if (hash.get(Tab4) == null) {
								String className=LibraryFragment.class.getName();
								createFragment(Tab4, className);
							}
							ft.replace(R.id.layoutContent, hash.get(Tab4), Tab4);
							lastFragment = hash.get(Tab4);
							break;
						case R.id.radioKnowledge:
							if (hash.get(Tab5) == null) {
								String className=KnowledgeFragment.class.getName();
								createFragment(Tab5, className);
							}
							ft.replace(R.id.layoutContent, hash.get(Tab5), Tab5);
							lastFragment = hash.get(Tab5);
							break;
						case R.id.radioGuide:
							if (hash.get(Tab6) == null) {
								String className=GuideFragment.class.getName();
								createFragment(Tab6, className);
							}
							ft.replace(R.id.layoutContent, hash.get(Tab6), Tab6);
							lastFragment = hash.get(Tab6);
							break;
						case R.id.radioMore:
							if (hash.get(Tab7) == null) {
								String className=MoreFragment.class.getName();
								createFragment(Tab7, className);
							}
							ft.replace(R.id.layoutContent, hash.get(Tab7), Tab7);
							lastFragment = hash.get(Tab7);
							break;
						// Exit finishes the activity; the commit below still runs with only the
						// removal in it.
						case R.id.radioExit:							
							finish();
							break;
						}
						
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.commit();
						getSupportFragmentManager().executePendingTransactions();
						// Closes the side menu so the new page is visible, then restores
						// full-screen swipe.
						getSlidingMenu().showContent();
						getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					}
				});
		
		// 有未处理的更新且未忽略时直接提示,否则向服务器检查版本
		int versionType=AppConfig.getInstance(getApplication()).getInt("versionType", 0);
		if(versionType>0)
		{
			boolean isIgnore=AppConfig.getInstance(getApplication()).getBoolean("versionIgnore", false);
			if(!isIgnore)
			{
				String versionInfo=AppConfig.getInstance(getApplication()).getString("versionInfo", "");
				String versionLink=AppConfig.getInstance(getApplication()).getString("versionLink", "");
				updateApp(versionType, versionInfo, versionLink);
			}
			else
			{
				new VersionTask().execute();
			}
		}
		else
		{
			new VersionTask().execute();
		}		
	}
	
	/**
	 * Builds the fragment by class name with no arguments, stores it under the tab key and makes
	 * it lastFragment; the caller then sets lastFragment again after the replace.
	 */
	private void createFragment(String tab, String className)
	{
		Fragment f=Fragment.instantiate(this, className, null);
		lastFragment =f;
		hash.put(tab,f);
	}
	
	/**
	 * Back is always consumed. While the menu is open it does nothing here; otherwise the first
	 * press shows a toast and schedules the reset, and a second press within 2.5 s cancels the
	 * reset and finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!getSlidingMenu().isMenuShowing())
			{
				if (backcount == 0) {
					backcount++;
					UIHelper.ToastMessage(this,R.string.touch_again_exit);
					exithandler.sendEmptyMessageDelayed(1, 2500);
				} else if (backcount == 1) {
					exithandler.removeMessages(1);
					finish();
					MainActivity.activity=null;
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// uid and user are reloaded from AppConfig on every resume; user is stored as JSON and
		// parsed with Gson, and an empty string gives null.
		Constants.uid=AppConfig.getInstance(getApplication()).getInt("uid", 0);
		String strUser=AppConfig.getInstance(getApplication()).getString("user","");
		if(TextUtils.isEmpty(strUser))
		{
			Constants.user=null;
		}
		else
		{
			Constants.user = new Gson().fromJson(strUser,UserInfoBean.class);
		}
		AppManager.getAppManager().setActivity(this);
		// The login monitor starts only for a stored uid above 0; onDestroy stops it.
		if(Constants.uid>0)
		{
			((GlobalApp)this.getApplication()).startLoginMonitor();
		}	
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		isDestroy=true;
		if(activity==this)
			activity=null;
		((GlobalApp)this.getApplication()).stopLoginMonitor();
		super.onDestroy();
	}
	
	/**
	 * Type 1 is an optional update with Ok, Remind later and Ignore; type 2 is a forced update
	 * with Ok and Close; any other type shows nothing.
	 */
	private void updateApp(int type,String info,final String link) {
		if (type == 1) {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();

			// The dialog's window takes the custom version layout, and the buttons and text below
			// are looked up from it.
			dialog.getWindow().setContentView(R.layout.version_dialog);
			CustomButton btnOk = (CustomButton) dialog
					.findViewById(R.id.btnOk);
			CustomButton btnCancel = (CustomButton) dialog
					.findViewById(R.id.btnCancel);
			CustomButton btnIgnore = (CustomButton) dialog
					.findViewById(R.id.btnIgnore);
			btnCancel.setText("下次提醒我");
			TextView txtVersionInfo = (TextView) dialog
					.findViewById(R.id.txtVersionInfo);
			txtVersionInfo.setText(info);
			
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					// Accepting clears every stored update key, so the next launch asks the server
					// again; ACTION_VIEW then opens the download link.
					AppConfig.getInstance(getApplication()).remove("versionType");
					AppConfig.getInstance(getApplication()).remove("versionInfo");
					AppConfig.getInstance(getApplication()).remove("versionLink");
					AppConfig.getInstance(getApplication()).remove("versionIgnore");
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(link));
					startActivity(intent);
				}
			});

			// Only dismisses, so the stored keys stay and the prompt returns on the next launch.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			btnIgnore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// With the ignore flag set, onCreate goes to the server check instead, and
					// VersionTask prompts again only for a newer versionNum.
					AppConfig.getInstance(getApplication()).setBoolean("versionIgnore", true);
					
					dialog.dismiss();
				}
			});

		} else if (type == 2) {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();

			dialog.getWindow().setContentView(R.layout.version_dialog);
			// Not cancelable, so back or an outside tap cannot skip the forced update.
			dialog.setCancelable(false);
			CustomButton btnOk = (CustomButton) dialog
					.findViewById(R.id.btnOk);
			CustomButton btnCancel = (CustomButton) dialog
					.findViewById(R.id.btnCancel);
			btnCancel.setText("关闭");
			TextView txtVersionInfo = (TextView) dialog
					.findViewById(R.id.txtVersionInfo);
			txtVersionInfo.setText(info);
			
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					AppConfig.getInstance(getApplication()).remove("versionType");
					AppConfig.getInstance(getApplication()).remove("versionInfo");
					AppConfig.getInstance(getApplication()).remove("versionLink");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(link));
					startActivity(intent);
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Closing a forced update finishes the activity.
					finish();
				}
			});
		}
	}	
	
	/**
	 * Runs the version request off the main thread; an AppException is caught and returned in the
	 * ResponseBean, not thrown.
	 */
	class VersionTask extends AsyncTask<Void, Void, ResponseBean> {
		
		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean rsp = new ResponseBean();
			try {				
				ReqVersionBean req=new ReqVersionBean();
				// Sends the installed versionCode so the server can compare it with its latest.
				req.versionNum=((GlobalApp)getApplication()).getPackageInfo().versionCode;	
				rsp.rsp= ApiClient.loadManagerData(CommandConstants.CMD_VERSION, req, RspVersionBean.class);
			} catch (AppException ex) {
				rsp.exception = ex;
			}
			return rsp;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// Drops the result if the activity was destroyed or the task was cancelled while the
			// request ran.
			if(isDestroy)
				return;
			if(this.isCancelled())
				return;
			
			if(result.exception==null)
			{
				RspVersionBean rsp = (RspVersionBean) result.rsp;
				// Only type 1 or 2 counts as an update; its type, text and link are saved for the
				// next launch.
				if(rsp!=null&&(rsp.RESPONSE_BODY.versionType==1||rsp.RESPONSE_BODY.versionType==2))
				{
					AppConfig.getInstance(getApplication()).setInt("versionType",rsp.RESPONSE_BODY.versionType);
					AppConfig.getInstance(getApplication()).setString("versionInfo",rsp.RESPONSE_BODY.versionInfo);
					AppConfig.getInstance(getApplication()).setString("versionLink",rsp.RESPONSE_BODY.downloadLink);
					
					boolean isIgnore=AppConfig.getInstance(getApplication()).getBoolean("versionIgnore", false);
					int versionCode=AppConfig.getInstance(getApplication()).getInt("versionCode", 0);
					
					// Example: stored versionCode is 12 and ignored; server versionNum 13 clears
					// the ignore flag, stores 13 and prompts, while 12 stays silent.
					if(isIgnore)
					{
						if(rsp.RESPONSE_BODY.versionNum>versionCode)
						{
							AppConfig.getInstance(getApplication()).setBoolean("versionIgnore", false);
							AppConfig.getInstance(getApplication()).setInt("versionCode", rsp.RESPONSE_BODY.versionNum);
							updateApp(rsp.RESPONSE_BODY.versionType, rsp.RESPONSE_BODY.versionInfo,rsp.RESPONSE_BODY.downloadLink);
						}
					}
					else
					{
						// Not ignored, so the versionNum is recorded and the prompt is shown.
						AppConfig.getInstance(getApplication()).setInt("versionCode", rsp.RESPONSE_BODY.versionNum);
						updateApp(rsp.RESPONSE_BODY.versionType, rsp.RESPONSE_BODY.versionInfo,rsp.RESPONSE_BODY.downloadLink);
					}
				}
			}
		}
	}
}
