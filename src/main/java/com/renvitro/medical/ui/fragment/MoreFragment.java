/*
 * Builds the More menu, whose buttons open the binding, font, about and share screens, plus a
 * manual update check. VersionTask sends the installed versionCode and saves the returned type,
 * text and link in AppConfig. It then passes type 1 or 2 to updateApp and shows a no-update dialog
 * for any other type. updateApp builds the optional or the forced dialog, and accepting either
 * clears the saved version keys and opens the link in a viewer.
 */
package com.renvitro.medical.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqVersionBean;
import com.renvitro.medical.service.webclient.responsebean.RspVersionBean;
import com.renvitro.medical.ui.BindActivity;
import com.renvitro.medical.ui.CodeShareActivity;
import com.renvitro.medical.ui.FontSettingActivity;
import com.renvitro.medical.ui.VersionActivity;
import com.renvitro.medical.widget.CustomButton;

public class MoreFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.more, container, false);
		
		setTitle(v, R.string.menu_more);
		addMenuButton();
		
		CustomButton btnBind = (CustomButton) v.findViewById(R.id.btnBind);
		btnBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,BindActivity.class));
			}
		});
		
		
		CustomButton btnFont = (CustomButton) v.findViewById(R.id.btnFont);
		btnFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,FontSettingActivity.class));
			}
		});
		
		
		
		CustomButton btnAbout = (CustomButton) v.findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,VersionActivity.class));
			}
		});
		
		
		CustomButton btnCode = (CustomButton) v.findViewById(R.id.btnCode);
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, CodeShareActivity.class));
			}
		});
		
		
		CustomButton btnUpdate = (CustomButton) v.findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new VersionTask().execute();
			}
		});
		
		return v;
	}
	
	
	/**
	 * 检查更新弹出框
	 * @param type
	 * @param info
	 * @param link
	 */
	private void updateApp(int type, final String info, final String link)
	{
		// Type 1 is optional: the dialog can be dismissed normally, and the cancel button only
		// closes it, leaving the saved version keys in place.
		if (type == 1) //选择更新
		{
			final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();  
			dialog.show();
			// The custom layout is set after show(), replacing the content AlertDialog builds when
			// shown. The button and text lookups that follow depend on this order.
			dialog.getWindow().setContentView(R.layout.version_dialog);
			CustomButton btnOk = (CustomButton) dialog.findViewById(R.id.btnOk);
			CustomButton btnCancel = (CustomButton) dialog.findViewById(R.id.btnCancel);
			btnCancel.setText("下次提醒我");
			TextView txtVersionInfo = (TextView) dialog.findViewById(R.id.txtVersionInfo);
			txtVersionInfo.setText(info);
			
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					// Accepting removes the three keys VersionTask stored, then hands the link to
					// whichever app handles its URI.
					AppConfig.getInstance(app).remove("versionType");
					AppConfig.getInstance(app).remove("versionInfo");
					AppConfig.getInstance(app).remove("versionLink");
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
		        	intent.setData(Uri.parse(link));
		        	startActivity(intent);
				}
			});
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		else if(type == 2) //强制更新
		{
			final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();  
			dialog.show();
			dialog.getWindow().setContentView(R.layout.version_dialog);
			// Type 2 is forced: setCancelable(false) stops the back key and outside taps from
			// dismissing it. The user must accept or close, and closing also finishes the hosting
			// activity.
			dialog.setCancelable(false);
			
			CustomButton btnOk = (CustomButton) dialog.findViewById(R.id.btnOk);
			CustomButton btnCancel = (CustomButton) dialog.findViewById(R.id.btnCancel);
			btnCancel.setText("关闭");
			TextView txtVersionInfo = (TextView) dialog.findViewById(R.id.txtVersionInfo);
			txtVersionInfo.setText(info);
			
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					AppConfig.getInstance(app).remove("versionType");
					AppConfig.getInstance(app).remove("versionInfo");
					AppConfig.getInstance(app).remove("versionLink");
					
					Intent intent = new Intent(Intent.ACTION_VIEW);  
	            	intent.setData(Uri.parse(link));  
	            	startActivity(intent);
				}
			});
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mActivity.finish();
				}
			});
		}
	}
	
	
	
	
	/**
	 * 获取版本更新信息
	 */
	class VersionTask extends AsyncTask<Void,Void,ResponseBean>
	{
		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean rsp = new ResponseBean();
			try
			{
				ReqVersionBean req = new ReqVersionBean();
				// The request carries the installed app's integer versionCode from its
				// PackageInfo.
				req.versionNum = app.getPackageInfo().versionCode;
				rsp.rsp = ApiClient.loadManagerData(CommandConstants.CMD_VERSION, req, RspVersionBean.class);
			}
			catch(AppException ex)
			{
				rsp.exception = ex;
			}
			return rsp;
		}
		
		@Override
		protected void onPostExecute(ResponseBean result) {
			// Results are dropped when the fragment is marked destroyed or the task was cancelled,
			// because the dialogs below need a live mActivity.
			if (!isDestroyed)
				if (!isCancelled())
				{
					dialog_loading.closeDialog();
					if (result.exception == null)
					{
						RspVersionBean rsp = (RspVersionBean) result.rsp;
						// A null response without an exception only closes the loading dialog and
						// shows nothing else.
						if (rsp != null)
						{
							// Every successful check overwrites the saved type, info and link,
							// even when no update is offered.
							AppConfig.getInstance(app).setInt("versionType", rsp.RESPONSE_BODY.versionType);
							AppConfig.getInstance(app).setString("versionInfo", rsp.RESPONSE_BODY.versionInfo);
							AppConfig.getInstance(app).setString("versionLink", rsp.RESPONSE_BODY.downloadLink);
							
							// Only types 1 and 2 lead to update dialogs. For example, 0 or any
							// other value shows the no-update dialog, which also closes on an
							// outside touch.
							if (rsp.RESPONSE_BODY.versionType == 1 || rsp.RESPONSE_BODY.versionType == 2)
							{
								updateApp(rsp.RESPONSE_BODY.versionType, rsp.RESPONSE_BODY.versionInfo, rsp.RESPONSE_BODY.downloadLink);
							}
							else
							{
								final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();  
								dialog.show();
								dialog.getWindow().setContentView(R.layout.no_update_dialog);
								CustomButton btnOk = (CustomButton) dialog.findViewById(R.id.btnOk);
								btnOk.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.setCanceledOnTouchOutside(true);
							}
						}
					}
					else
					{
						result.exception.makeToast(mActivity);
					}
				}
		}
		
		@Override
		protected void onPreExecute() {
			// The loading dialog is shown for every check. It is closed in onPostExecute unless
			// the task was cancelled or the fragment destroyed.
			dialog_loading.show();
			super.onPreExecute();
		}
	}
}
