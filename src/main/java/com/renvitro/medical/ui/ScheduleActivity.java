/*
 * Shows one expert's weekly appointment grid and lets a logged-in user book a slot. ScheduleTask
 * loads the schedule for the expert id passed in the Intent. It fills eight per-day arrays for
 * this week and next and hands them to two ScheduleView grids. Tapping a half-day cell is checked
 * against those arrays in getScheduleList, and ListTask then fetches that half-day's time periods
 * for a wheel dialog. Confirming runs ReserveTask, which on success opens ScheduleSuccessActivity
 * with the booking details; each task shows the shared loading dialog first and closes it when its
 * result arrives.
 */
package com.renvitro.medical.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitro.medical.AppConfig;
import com.renvitro.medical.Constants;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.common.bitmaputil.ImageCache;
import com.renvitro.medical.common.bitmaputil.ImageFetcher;
import com.renvitro.medical.common.bitmaputil.ImageResizer;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqExpertScheduleBean;
import com.renvitro.medical.service.webclient.requestbean.ReqExpertScheduleListBean;
import com.renvitro.medical.service.webclient.requestbean.ReqReserveBean;
import com.renvitro.medical.service.webclient.responsebean.RspExpertScheduleBean;
import com.renvitro.medical.service.webclient.responsebean.RspExpertScheduleListBean;
import com.renvitro.medical.service.webclient.responsebean.RspReserveBean;
import com.renvitro.medical.widget.CustomButton;
import com.renvitro.medical.widget.ScheduleView;
import com.renvitro.medical.widget.wheel.WheelView;
import com.renvitro.medical.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

public class ScheduleActivity extends BaseActivity {
	/**
	 * Expert id from the "id" extra, 0 when the extra is absent; sent as doctorId in every
	 * request.
	 */
	private int id;
	ScheduleView scheduleViewThis;
	ScheduleView scheduleViewNext;
	View scrollView;
	TextView txtExpertName;
	TextView txtPost;
	TextView txtDept;
	TextView txtPostDetail;
	/**
	 * Key into Constants.hashFont read from AppConfig, default 2.
	 */
	private int fontSize;
	/**
	 * Per-half-day capacities from the schedule response. Both stay 0 until it arrives, so before
	 * that any tap is refused as fully booked, because a count of 0 is already >= 0.
	 */
	private int amVol;
	private int pmVol;
	private ImageResizer mImageWorker = null; // used to download and set the
												// portrait image
	private int[] am = new int[7];
	private int[] am2 = new int[7];
	private int[] pm = new int[7];
	private int[] pm2 = new int[7];
	/**
	 * Bookings already made per day, compared against amVol or pmVol to detect a full half-day.
	 */
	private int[] am_count = new int[7];
	private int[] am2_count = new int[7];
	private int[] pm_count = new int[7];
	private int[] pm2_count = new int[7];
	ImageView imgPortrait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.schedule);
		this.txtTitle.setText(R.string.menu_expert_schedule);
		this.id = this.getIntent().getIntExtra("id", 0);
		this.addBackButton();

		// Portraits go through a cache named "images", found or created for this activity, with
		// the expert_portrait drawable shown while loading.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				"images");
		mImageWorker = new ImageFetcher(mContext, 300);
		mImageWorker.setLoadingImage(R.drawable.expert_portrait);
		mImageWorker.setImageCache(ImageCache.findOrCreateCache(this,
				cacheParams));
		this.findViewStubRefresh();
		// Retry after a failed load: hide the refresh layout and run the schedule request again.
		layoutRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.GONE);
				new ScheduleTask().execute();
			}
		});

		scrollView = findViewById(R.id.scrollView);
		// Kept hidden until ScheduleTask succeeds, so the grid never shows unloaded data.
		scrollView.setVisibility(View.GONE);
		txtExpertName = (TextView) findViewById(R.id.txtExpertName);
		txtPost = (TextView) findViewById(R.id.txtPost);
		txtDept = (TextView) findViewById(R.id.txtDept);
		txtPostDetail = (TextView) findViewById(R.id.txtPostDetail);
		imgPortrait = (ImageView) findViewById(R.id.imgPortrait);
		txtExpertName.setText(this.getIntent().getStringExtra("name"));
		txtPost.setText(this.getIntent().getStringExtra("post"));
		txtDept.setText("科室：" + this.getIntent().getStringExtra("dept"));
		txtPostDetail.setText(this.getIntent().getStringExtra("postdetail"));

		final String imgUrl = this.getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(imgUrl)) {
			mImageWorker.loadImage(imgUrl, imgPortrait);
			imgPortrait.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fresh ImageView in a plain dialog shows the portrait enlarged; tapping the
					// image or outside the dialog closes it.
					ImageView img = new ImageView(mContext);
					mImageWorker.loadImage(imgUrl, img);

					final AlertDialog dialog = new AlertDialog.Builder(mContext)
							.create();
					dialog.show();
					dialog.getWindow().setContentView(img);
					dialog.setCanceledOnTouchOutside(true);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		}

		scheduleViewThis = (ScheduleView) findViewById(R.id.scheduleViewThis);
		scheduleViewNext = (ScheduleView) findViewById(R.id.scheduleViewNext);
		// The listener reads the am, pm and count fields at tap time, so it sees arrays
		// ScheduleTask assigned later. Users without a positive uid are sent to LoginActivity
		// instead.
		scheduleViewThis.setOnClickListener(new ScheduleView.ClickListener() {

			@Override
			public void onClick(boolean isAm, int position) {
				if (Constants.uid <= 0) {
					UIHelper.ToastMessage(mContext, "请先登录");
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					getScheduleList(isAm, position, am, pm, am_count, pm_count);
				}
			}
		});
		scheduleViewNext.setOnClickListener(new ScheduleView.ClickListener() {

			@Override
			public void onClick(boolean isAm, int position) {
				if (Constants.uid <= 0) {
					UIHelper.ToastMessage(mContext, "请先登录");
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					getScheduleList(isAm, position, am2, pm2, am2_count,
							pm2_count);
				}
			}
		});
		// The name is drawn two sizes above the base size for the chosen font level, and the post
		// detail one size above.
		fontSize = AppConfig.getInstance(app).getInt("font", 2);
		txtExpertName.setTextSize(Constants.hashFont.get(fontSize) + 2);
		txtPost.setTextSize(Constants.hashFont.get(fontSize));
		txtPostDetail.setTextSize(Constants.hashFont.get(fontSize) + 1);
		txtDept.setTextSize(Constants.hashFont.get(fontSize));
		new ScheduleTask().execute();
	}

	/**
	 * Refuses a tap on an expired or full half-day with a toast, otherwise starts ListTask.
	 * Example: isAm true, position 3, am[3] is 0, am_count[3] is 5 and amVol is 5, so the half-day
	 * counts as full and no request is made.
	 */
	private void getScheduleList(boolean isAm, int position, int[] am, int[] pm,
			int[] am_count, int[] pm_count) {
		if (isAm) {
			// The expiry check comes first, so a past slot shows the expired message even when it
			// is also full.
			if (am[position] > 1) {
				UIHelper.ToastMessage(mContext, "已过期");
				return;
			} else if (am_count[position] >= amVol) {
				UIHelper.ToastMessage(mContext, "已约满");
				return;
			}
		} else {
			if (pm[position] > 1) {
				UIHelper.ToastMessage(mContext, "已过期");
				return;
			} else if (pm_count[position] >= pmVol) {
				UIHelper.ToastMessage(mContext, "已约满");
				return;
			}
		}

		// The request takes 1 for morning and 2 for afternoon, and a one-based day, so grid
		// position 0 is sent as day 1.
		new ListTask(isAm?1:2, position + 1).execute();
	}

	/**
	 * Fetches the bookable time periods for one half-day of one day and lets the user pick one on
	 * a wheel.
	 */
	class ListTask extends AsyncTask<Void, Void, ResponseBean> {
		private int ampm;
		private int dayOfWeek;

		public ListTask(int ampm, int dayOfWeek) {
			this.ampm = ampm;
			this.dayOfWeek = dayOfWeek;
		}

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean rsp = new ResponseBean();
			try {
				ReqExpertScheduleListBean req = new ReqExpertScheduleListBean();
				req.doctorId = id;
				req.ampm = ampm;
				req.dayOfWeek = dayOfWeek;
				rsp.rsp = ApiClient.loadData(1010,
						req, RspExpertScheduleListBean.class);
			} catch (AppException e) {
				rsp.exception = e;
			}
			return rsp;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// The result is dropped when the task was cancelled or the activity is destroyed,
			// since the dialog and toasts need a live window.
			if (isCancelled() || isDestroyed) {
				return;
			}
			dialog_loading.closeDialog();
			if (result.exception != null) {
				result.exception.makeToast(mContext);
				return;
			}
			RspExpertScheduleListBean data = (RspExpertScheduleListBean) result.rsp;
			// Wheel labels are each entry's name in list order, so the wheel index maps straight
			// back into list.
			final List<RspExpertScheduleListBean.TimeBean> list = data.RESPONSE_BODY.hourCount;
			String[] items = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				items[i] = list.get(i).name;
			}

			final AlertDialog dialog = new AlertDialog.Builder(mContext)
					.create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.dialog_schedule);
			final CustomButton btnOk = (CustomButton) dialog
					.findViewById(R.id.btnOk);
			final CustomButton btnCancel = (CustomButton) dialog
					.findViewById(R.id.btnCancel);
			final WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel);
			wheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The chosen entry's id becomes the period to reserve, on the same day the
					// list was fetched for.
					new ReserveTask(list.get(wheel.getCurrentItem()).id,
							dayOfWeek).execute();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}
	}

	/**
	 * Sends the reservation for the chosen period and day and reports the outcome.
	 */
	class ReserveTask extends AsyncTask<Void, Void, ResponseBean> {
		private int period;
		private int dayOfWeek;

		public ReserveTask(int period, int dayOfWeek) {
			this.period = period;
			this.dayOfWeek = dayOfWeek;
		}

		@Override
		protected ResponseBean doInBackground(Void... params) {
			ResponseBean rsp = new ResponseBean();
			try {
				ReqReserveBean req = new ReqReserveBean();
				req.doctorId = id;
				req.dayOfWeek = dayOfWeek;
				req.period = period;
				rsp.rsp = ApiClient.loadData(1011,
						req, RspReserveBean.class);
			} catch (AppException e) {
				rsp.exception = e;
			}
			return rsp;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			if (isCancelled() || isDestroyed) {
				return;
			}
			dialog_loading.closeDialog();
			if (result.exception != null) {
				result.exception.makeToast(mContext);
				return;
			}
			RspReserveBean data = (RspReserveBean) result.rsp;
			// A result of 1 means booked; any other value shows the response's message as a toast
			// and stays on this screen.
			if (data.RESPONSE_BODY.result == 1) {
				Intent it = new Intent(mContext, ScheduleSuccessActivity.class);
				it.putExtra("dept", data.RESPONSE_BODY.deptName);
				it.putExtra("level", data.RESPONSE_BODY.doctorLevel);
				it.putExtra("name", data.RESPONSE_BODY.doctorName);
				// Narrowed to int because ScheduleSuccessActivity reads the fee with getIntExtra,
				// which falls back to 0 for an extra of another type.
				it.putExtra("fee", (int) data.RESPONSE_BODY.money);
				it.putExtra("date", data.RESPONSE_BODY.reservationDate);
				startActivity(it);
			} else {
				UIHelper.ToastMessage(mContext, data.RESPONSE_CODE_INFO);
			}
		}

		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}

	}

	/**
	 * Loads the whole two-week schedule for the expert; runs on start and on each retry.
	 */
	private class ScheduleTask extends AsyncTask<Void, Void, ResponseBean> {

		@Override
		protected void onPreExecute() {
			dialog_loading.show();
		}

		@Override
		protected ResponseBean doInBackground(Void... arg0) {
			ResponseBean rsp = new ResponseBean();
			try {
				ReqExpertScheduleBean req = new ReqExpertScheduleBean();
				req.doctorId = id;
				rsp.rsp = ApiClient.loadData(CommandConstants.CMD_EXPERT_SCHEDULE, req,
						RspExpertScheduleBean.class);
			} catch (AppException e) {
				rsp.exception = e;
			}
			return rsp;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			if (isCancelled() || isDestroyed) {
				return;
			}
			dialog_loading.closeDialog();
			// On failure the grid is hidden and the refresh layout shown, and its click starts
			// this task again.
			if (result.exception != null) {
				result.exception.makeToast(mContext);
				scrollView.setVisibility(View.GONE);
				layoutRefresh.setVisibility(View.VISIBLE);
			} else {
				RspExpertScheduleBean data = (RspExpertScheduleBean) result.rsp;
				amVol = data.RESPONSE_BODY.scheduling.amVol;
				pmVol = data.RESPONSE_BODY.scheduling.pmVol;
				// The arrays are replaced, not copied into, so the click listeners see the new
				// data on the next tap.
				am = data.RESPONSE_BODY.scheduling.cur_am;
				pm = data.RESPONSE_BODY.scheduling.cur_pm;
				am_count = data.RESPONSE_BODY.scheduling.cur_am_count;
				pm_count = data.RESPONSE_BODY.scheduling.cur_pm_count;
				am2 = data.RESPONSE_BODY.scheduling.next_am;
				pm2 = data.RESPONSE_BODY.scheduling.next_pm;
				am2_count = data.RESPONSE_BODY.scheduling.nextCountAmReserv;
				pm2_count = data.RESPONSE_BODY.scheduling.nextCountPmReserv;
				// Both grids get the same bespoken flag, which is true only when the response
				// value equals 1.
				scheduleViewThis.setSchedule(
						data.RESPONSE_BODY.scheduling.bespoken == 1, amVol,
						pmVol, am, pm, am_count, pm_count);
				scheduleViewNext.setSchedule(
						data.RESPONSE_BODY.scheduling.bespoken == 1, amVol,
						pmVol, am2, pm2, am2_count, pm2_count);
				scrollView.setVisibility(View.VISIBLE);
			}
		}
	}
}
