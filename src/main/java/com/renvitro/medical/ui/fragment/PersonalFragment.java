/*
 * Shows the personal menu screen: it sizes the header images and four tile buttons from the screen
 * width, and sends each tap to a feature screen or, when nobody is signed in, to the login screen.
 * Sign-in state comes from the shared Constants.uid and Constants.user, and a uid above zero means
 * signed in. onResume, forceLogout and LogoutTask set the login button, the personal-data and
 * register buttons and the greeting to match that state. Signing out goes through a confirm
 * dialog, then LogoutTask calls the API off the main thread and, on success, clears the shared
 * state and the stored AppConfig keys.
 */
package com.renvitro.medical.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.responsebean.RspLogoutBean;
import com.renvitro.medical.ui.EditPersonalDataActivity;
import com.renvitro.medical.ui.LoginActivity;
import com.renvitro.medical.ui.RegisterActivity;
import com.renvitro.medical.ui.ReportListActivity;
import com.renvitro.medical.ui.SatisfactionActivity;
import com.renvitro.medical.ui.SuggestionActivity;
import com.renvitro.medical.widget.CustomButton;

import java.util.Calendar;

public class PersonalFragment extends BaseFragment
{
	private CustomButton btnLoginout ;
	private CustomButton btnReport ;
	private CustomButton btnPayList ;
	private CustomButton btnClinic ;
	private CustomButton btnSatisfaction ;
	private CustomButton btnPersonalData ;
	private CustomButton btnRegister ;
	/**
	 * Holds the username plus a time-of-day greeting when signed in, and is empty otherwise.
	 */
	private TextView txtTips ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.personal, container, false);
		
		this.setTitle(v, R.string.menu_personal) ; 
		this.addMenuButton() ;
		
		txtTips = (TextView) v.findViewById(R.id.txtTips);
		
		ImageView imgInfoBg = (ImageView) v.findViewById(R.id.imgInfoBg);
		// Keeps a 182:480 ratio to the screen width; with integer division, a 1080px screen gives
		// 1080*182/480 = 409px.
		imgInfoBg.getLayoutParams().height = Constants.ScreenWidth*182/480 ;
		
		ImageView imgHospitalIcon = (ImageView) v.findViewById(R.id.imgNews);
		// Sized 203x207 on a 640-wide basis, so a 1080px screen gives 342 by 349px.
		imgHospitalIcon.getLayoutParams().width = Constants.ScreenWidth*203/640 ;
		imgHospitalIcon.getLayoutParams().height = Constants.ScreenWidth*207/640 ;
	
		btnLoginout = (CustomButton)v.findViewById(R.id.btnLoginout); 
		
		btnReport = (CustomButton)v.findViewById(R.id.btnReport) ;

		btnPayList = (CustomButton)v.findViewById(R.id.btnPayList) ; 
		
		btnClinic = (CustomButton)v.findViewById(R.id.btnClinic) ;
		
		btnSatisfaction = (CustomButton)v.findViewById(R.id.btnSatisfaction); 
		
		// Two tiles share a row, so each gets half of the screen width less a 30dp margin; if 30dp
		// is 90px on a 1080px screen, the height is (1080-90)/2 = 495.
		int btnHeight = (Constants.ScreenWidth-UIHelper.dip2px(mActivity, 30))/2 ;
		btnReport.getLayoutParams().height = btnHeight ;
		btnPayList.getLayoutParams().height = btnHeight ;
		btnClinic.getLayoutParams().height = btnHeight ;
		btnSatisfaction.getLayoutParams().height = btnHeight ;
		
		
		// The visibility of these title-bar buttons tracks the sign-in state.
		btnPersonalData =  this.addRightButton(inflater, R.string.personal_data) ;
		
		btnRegister = this.addRightButton(inflater, R.string.register, 102) ; 
	
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(mActivity,RegisterActivity.class)) ;
			}
		}) ;
		return v ;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)  
	{
		// Listeners go on here because onCreateView has already run and filled the button fields.
		super.onActivityCreated(savedInstanceState);
		//个人信息
		btnPersonalData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(mActivity,EditPersonalDataActivity.class)) ;
			}
		}) ;
		
		btnLoginout.setOnClickListener(clickListener);
		btnSatisfaction.setOnClickListener(clickListener);
		
		btnReport.setOnClickListener(clickListener);
		btnPayList.setOnClickListener(clickListener);
		btnClinic.setOnClickListener(clickListener);
	}
	
	/**
	 * Shared by the login button and the four tiles, and chosen by view id; the report tiles leave
	 * the sign-in check to report().
	 */
	View.OnClickListener clickListener = new View.OnClickListener() { 
		
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				// A signed-in user gets the sign-out confirm dialog; anyone else goes to login.
				case R.id.btnLoginout:
					if(Constants.uid>0)
						logout() ;
					else 
						PersonalFragment.this.startActivity(new Intent(mActivity,LoginActivity.class));
					break;
				
				case R.id.btnSatisfaction:
					if(Constants.uid>0)
						PersonalFragment.this.startActivity(new Intent(mActivity,SuggestionActivity.class)) ;
					else 
						mActivity.startActivity(new Intent(mActivity,LoginActivity.class));
						
					break;
				case R.id.btnClinic:
					// Constants.user is read only after uid > 0, so a signed-out state never
					// reaches it.
					if(Constants.uid>0)
						PersonalFragment.this.startActivity(new Intent(mActivity,SatisfactionActivity.class)
								.putExtra("username", Constants.user.username).putExtra("uid", Constants.uid)) ;
					else 
						mActivity.startActivity(new Intent(mActivity,LoginActivity.class));
					break;
				case R.id.btnReport:
					report(1,"化验报告") ;
					break ;
				case R.id.btnPayList:
					report(2,"住院一日清单") ;
					break ;
					
				default:
					break;
			}
		}
	};

	@Override
	public void onResume()
	{
		// Runs on every resume, so a sign-in or sign-out made in another activity shows once this
		// screen is back.
		if(Constants.uid>0)
		{
			btnLoginout.setBackgroundResource(R.drawable.button_logout) ;
			btnPersonalData.setVisibility(View.VISIBLE) ;
			btnRegister.setVisibility(View.GONE) ;
			txtTips.setText(Constants.user.username+"  "+this.getGreeting()) ;
		}
		else 
		{
			btnLoginout.setBackgroundResource(R.drawable.button_login) ;
			btnPersonalData.setVisibility(View.GONE) ;
			btnRegister.setVisibility(View.VISIBLE) ;
			txtTips.setText("") ;
		}
		
		super.onResume();
	}

	/**
	 * Resets only the views to the signed-out look and leaves Constants and AppConfig unchanged.
	 */
	public void forceLogout()
	{
		btnLoginout.setBackgroundResource(R.drawable.button_login) ;
		btnPersonalData.setVisibility(View.GONE) ;
		btnRegister.setVisibility(View.VISIBLE) ;
		txtTips.setText("") ;
	}
	
	/**
	 * Picks a greeting by 24-hour clock: 6-7, 8-10, 11-12 and 13-17 each have their own, and every
	 * other hour, 0-5 included, falls to the last; for example, 10:59 gives the second and 11:00
	 * the third.
	 */
	private String getGreeting()
	{
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY) ;
		String str ;
		if(hour>=6 && hour<8)
		{
			str="早上好" ;
		}
		else if(hour>=8 && hour<11)
		{
			str="上午好" ;
		}
		else if(hour>=11 && hour<13)
		{
			str="中午好" ;
		}
		else if(hour>=13 && hour<18)
		{
			str="下午好" ;
		}
		else 
		{
			str="晚上好" ;
		}
		return str ;
	}

	/**
	 * A uid of zero or less counts as signed out, so login opens instead of the list.
	 */
	private void report(int type,String name)
	{
		if(Constants.uid<=0)
		{
			mActivity.startActivity(new Intent(this.mActivity,LoginActivity.class)) ;
		}
		else 
		{
			Intent it = new Intent(mActivity,ReportListActivity.class) ;
			it.putExtra("type", type) ;
			it.putExtra("name", name) ;
			this.startActivity(it) ;
		}
	}
	
	private void logout()
	{
		final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show() ;
        // The buttons can only be found after this layout is set, so findViewById must follow it.
        dialog.getWindow().setContentView(R.layout.logout) ;
        
        CustomButton btnOk = (CustomButton) dialog.findViewById(R.id.btnOk) ;
        CustomButton btnCancel = (CustomButton) dialog.findViewById(R.id.btnCancel) ;
        
        btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss() ;
				// The confirm dialog is dismissed before the task starts its own loading dialog.
				PersonalFragment.this.new LogoutTask().execute() ;
			}
		}) ;
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss() ;
			}
		}) ;
	}
	
	/**
	 * onPreExecute shows the shared loading dialog, doInBackground calls the API, and
	 * onPostExecute closes that dialog and applies the result.
	 */
	class LogoutTask	extends AsyncTask<Void, Void, ResponseBean>
	{
		@Override
		protected ResponseBean doInBackground(Void... arg0)
		{
			ResponseBean response  = new ResponseBean() ;
			
			try
			{
				// An AppException is kept for onPostExecute to show, and any other exception is
				// caught and dropped here.
				response.rsp = ApiClient.loadData(102, null, RspLogoutBean.class) ;
			} catch (AppException ex)
			{
				response.exception = ex ;
			}
			catch(Exception e)
			{	
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result)
		{
			// Returns before touching any view once the task is cancelled or the fragment is
			// destroyed.
			if(isCancelled() || PersonalFragment.this.isDestroyed)
				return ;
			
			dialog_loading.closeDialog() ;
			
			if(result.exception!=null)
			{
				result.exception.makeToast(mActivity);
			}
			else
			{
				UIHelper.ToastMessage(mActivity,  result.rsp.RESPONSE_CODE_INFO) ;
				// Sign-out succeeds only when the body result is 1; any other value shows the
				// server message and leaves the user signed in.
				if(((RspLogoutBean)result.rsp).RESPONSE_BODY.result==1)
				{
					Constants.uid = 0 ;
					Constants.user = null ;
					
					
					// Clears the persisted login keys along with the in-memory Constants.
					AppConfig.getInstance(app).remove("user") ;
					AppConfig.getInstance(app).remove("uid") ;
					AppConfig.getInstance(app).remove("logout_info") ;
					AppConfig.getInstance(app).remove("remlogin") ;
				
					btnLoginout.setBackgroundResource(R.drawable.button_login) ;
					btnPersonalData.setVisibility(View.GONE) ;
					btnRegister.setVisibility(View.VISIBLE) ;
					txtTips.setText("") ;
					// Stops push delivery and the app's login monitor for the signed-out user.
					JPushInterface.stopPush(PersonalFragment.this.app);
					app.stopLoginMonitor() ;
				}
			}
		}

		@Override
		protected void onPreExecute()
		{
			dialog_loading.setText("正在注销") ;
			dialog_loading.show() ;
		}
		
	}
}
