/*
 * Shows a paged list of medical reports of the type passed in the intent, and for type 1 lets the
 * user filter it by start and end dates picked in wheel dialogs. Every fetch goes through
 * loadData, which builds a request for up to 15 items from an offset and runs a ReportTask. The
 * task's load type decides whether the reply replaces the list (first load, query, refresh) or is
 * appended to it (next page). The list view's tag holds the paging state shared by setLoadMore,
 * the scroll listener and the task: 1 means more remain, 2 means a page is loading, and 3 means
 * all are loaded.
 */
package com.renvitro.medical.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.adapter.ReportAdapter;
import com.renvitro.medical.bean.ReportListBean;
import com.renvitro.medical.bean.ResponseBean;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.command.ApiClient;
import com.renvitro.medical.service.webclient.requestbean.ReqReportListBean;
import com.renvitro.medical.service.webclient.responsebean.RspReportListBean;
import com.renvitro.medical.widget.CustomButton;
import com.renvitro.medical.widget.pla.extra.MultiColumnPullToRefreshListView;
import com.renvitro.medical.widget.pla.internal.PLA_AbsListView;
import com.renvitro.medical.widget.wheel.OnWheelChangedListener;
import com.renvitro.medical.widget.wheel.WheelView;
import com.renvitro.medical.widget.wheel.adapters.ArrayWheelAdapter;
import com.renvitro.medical.widget.wheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的体检报告列表
 */
public class ReportListActivity extends BasePersonalActivity {
	LinearLayout layout;
	TextView txtStartDate, txtEndDate;
	CustomButton btnAll, btnOk;
	ReportAdapter adapter;
	/**
	 * Read from the intent's "type" extra, defaulting to 0; it is sent as the request type, and
	 * only the value 1 turns on the date filter.
	 */
	int typeId;
	LinearLayout layoutLoadMore;
	View vFooter;
	MultiColumnPullToRefreshListView lvReport;
	WheelView wheelYear;
	WheelView wheelMonth;
	WheelView wheelDay;
	String months[] = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
	/**
	 * Filled in onCreate only for type 1, with the last MAX_YEAR years ending at the current one.
	 */
	String years[] = new String[MAX_YEAR];
	private static final int MAX_YEAR = 11;
	
	/**
	 * A year of 0 means no date has been picked yet; the query button and the dialog both test for
	 * year > 0.
	 */
	int start_year, start_month, start_day;
	int end_year, end_month, end_day;
	// The range last confirmed with the query button. Empty strings send no date filter.
	String startDate = "", endDate = "";
	
	/**
	 * Total number of reports the server gave for the current query; setLoadMore compares the list
	 * size against it.
	 */
	int count;
	/**
	 * Reports shown so far; its size is also the offset for the next page.
	 */
	List<ReportListBean> list = new ArrayList<ReportListBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.reportlist);
		addBackButton();
		
		txtTitle.setText(getIntent().getStringExtra("name"));
		typeId = getIntent().getIntExtra("type", 0);
		
		findViewStubRefresh();
		
		// The refresh layout appears after a failed load; tapping it retries the first page with
		// the loading dialog and shows the All button again, which the failure path hid.
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layoutRefresh.setVisibility(View.GONE);
				loadData(0, 1);
				if(btnAll!=null)
					btnAll.setVisibility(View.VISIBLE);
			}
		});
		
		layout = (LinearLayout)this.findViewById(R.id.layout);
		txtStartDate = (TextView)this.findViewById(R.id.txtStartDate);
		txtEndDate = (TextView)this.findViewById(R.id.txtEndDate);
		btnOk = (CustomButton)this.findViewById(R.id.btnOk);
		// Only type 1 gets the All button, the date pickers and the query button; other types hide
		// the filter bar.
		if(typeId == 1){
			btnAll = addRightButton(getLayoutInflater(), R.string.all_report, 100);
			btnAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(!lvReport.isRefreshing()){
						lvReport.setRefreshing();
						txtStartDate.setText("开始日期");
						txtEndDate.setText("结束日期");
						// Zeroing the dates clears the pickers, and the empty range makes loadData
						// request the full list.
						start_day=start_month=start_year=end_day=end_month=end_year=0;
						startDate=endDate="";
						loadData(0, 2);
					}
				}
			});
			//初始化时间选择框数据
			Calendar c = Calendar.getInstance();
			txtStartDate.setText("开始日期");
			txtEndDate.setText("结束日期");
			
			// Index 10 is the current year and index 0 is ten years earlier; for example, i = 7
			// gives the current year minus 3.
			for (int i = 0; i < MAX_YEAR; i++) {  
	            years[i] = String.valueOf(c.get(Calendar.YEAR) - MAX_YEAR + i + 1);  
	        }
			txtStartDate.setOnClickListener(dateClickListener);
			txtEndDate.setOnClickListener(dateClickListener);
			
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both ends must be picked, since a year stays 0 until a date is confirmed in
					// the dialog.
					if(start_year>0 && end_year>0){
						Calendar c_start = Calendar.getInstance();
						c_start.set(start_year, start_month - 1, start_day);
						
						Calendar c_end = Calendar.getInstance();
						c_end.set(end_year, end_month - 1, end_day, 0, 1);
						
						// c_start keeps the current time of day, while c_end is pinned to 00:01 of
						// its day, so the same day usually compares as not after; the explicit
						// equality test accepts a one-day range.
						if(c_end.after(c_start) || (start_year==end_year && start_month==end_month && start_day==end_day)){
							// Months here are 1-based and nothing is zero-padded, so one day in
							// March is sent as year-3-5.
							startDate=start_year + "-" + start_month + "-" + start_day;
							endDate=end_year + "-" + end_month + "-" + end_day;
							loadData(0, 1);
						}else{
							UIHelper.ToastMessage(mContext, "结束日期必须大于或等于开始日期，请重新选择");
						}
					}else{
						UIHelper.ToastMessage(mContext, "请先选择日期");
					}
				}
			});
		}else{
			layout.setVisibility(View.GONE);
		}
		
		vFooter = getLayoutInflater().inflate(R.layout.footer, null);
		layoutLoadMore = (LinearLayout)vFooter.findViewById(R.id.layoutLoadMore);
		lvReport = (MultiColumnPullToRefreshListView)this.findViewById(R.id.lvReport);
		adapter = new ReportAdapter(mContext, list, R.layout.report_item);
		lvReport.setAdapter(adapter);
		// The first load is sent before setLoadMore runs, so with an empty list and count 0 the
		// list starts in state 3, and no load-more can fire until the reply updates count.
		loadData(0, 1);
		lvReport.addFooterView(vFooter);
		setLoadMore();
		lvReport.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				// The scroll counts as reaching the end only when the footer is the last visible
				// row; if the position lookup throws, the list is treated as not at the end.
				boolean scrollEnd = false;
				try {
					if(view.getPositionForView(vFooter) == view.getLastVisiblePosition())
					  scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
	
				int lvDataState = StringUtils.toInt(lvReport.getTag());
				if(scrollEnd && lvDataState==1)
				{
					// Setting state 2 before loading keeps further scroll events from requesting
					// the same page until the task calls setLoadMore; the offset list.size() asks
					// for the reports after those already shown.
					lvReport.setTag(2);
					layoutLoadMore.setVisibility(View.VISIBLE);
					loadData(list.size(), 3);
				}
			}
	
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
	
			}
		});
		// Pull to refresh reloads from offset 0 as type 2, which replaces the list without showing
		// the loading dialog.
		lvReport.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadData(0, 2);
			}
		});
	}
	
	/**
	 * The type is passed on to ReportTask: 1 shows the loading dialog and replaces the list, 2
	 * replaces it without the dialog, and 3 appends the next page.
	 */
	private void loadData(int start, int type){
		ReqReportListBean req=new ReqReportListBean();
		req.start=start;
		req.limit=15;
		req.type=typeId;
		
		if(typeId == 1){
			// Only the confirmed range is sent, so refresh and load more keep it while the pickers
			// change. Before a query or after All the dates are empty, which removes the filter.
			req.startDate=startDate;
			req.endDate=endDate;
		}
		
		new ReportTask(type).execute(req);
	}
	
    /**
     * For example, with 15 loaded and count 40 the list goes to state 1 with the footer shown;
     * with 40 of 40 it goes to state 3 with the footer hidden.
     */
    void setLoadMore(){
    	if(list.size() >= count){
    		lvReport.setTag(3);
    		layoutLoadMore.setVisibility(View.GONE);
		}else{
			lvReport.setTag(1);
			layoutLoadMore.setVisibility(View.VISIBLE);
		}
    }
	
	/**
	 * Shared by the year and month wheels; it reads the wheel fields, which each dialog reassigns,
	 * so it acts on the wheels of the dialog opened last.
	 */
	OnWheelChangedListener listener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateDays(wheelYear, wheelMonth, wheelDay);
        }
    };
    
    /**
     * One handler serves both date fields; the clicked view's id picks which start_ or end_ fields
     * seed the wheels and which ones receive the result.
     */
    View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			Calendar c = Calendar.getInstance();
			 
			// year_index counts years back from the current one; it is used only when the stored
			// year is non-zero.
			int year_index = view.getId() == R.id.txtStartDate ? c.get(Calendar.YEAR) - start_year : c.get(Calendar.YEAR) - end_year;
    		int month_index = view.getId() == R.id.txtStartDate ? start_month : end_month;
    		int day_index = view.getId() == R.id.txtStartDate ? start_day : end_day;
    		
    		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
    		dialog.show();
    		dialog.getWindow().setContentView(R.layout.dialog_date_picker);
    		
    		CustomButton btnOk = (CustomButton)dialog.findViewById(R.id.btnOk);
			CustomButton btnCancel = (CustomButton)dialog.findViewById(R.id.btnCancel);
			
    		wheelYear = (WheelView) dialog.findViewById(R.id.wheelYear);
    		wheelMonth = (WheelView) dialog.findViewById(R.id.wheelMonth);
            wheelDay = (WheelView) dialog.findViewById(R.id.wheelDay);
    		
    		// The month items run from "01" to "12", so the item index equals Calendar.MONTH, and
    		// a stored 1-based month is converted back by subtracting one.
    		wheelMonth.setViewAdapter(new DateArrayAdapter(mContext, months, c.get(Calendar.MONTH)));
    		if(view.getId() == R.id.txtStartDate){
    			if(start_year > 0)
    				wheelMonth.setCurrentItem(month_index - 1);
    			else
    				wheelMonth.setCurrentItem(c.get(Calendar.MONTH));
    		}else{
    			if(end_year > 0)
    				wheelMonth.setCurrentItem(month_index - 1);
    			else
    				wheelMonth.setCurrentItem(c.get(Calendar.MONTH));
    		}
    		wheelMonth.addChangingListener(listener);
    		
            wheelYear.setViewAdapter(new DateArrayAdapter(mContext, years, years.length));
            if(view.getId() == R.id.txtStartDate){
    			// A stored year three years back gives year_index 3 and item 11 - 3 - 1 = 7, which
    			// holds the current year minus 3; with no stored date, item 10 selects the current
    			// year.
    			if(start_year > 0)
    				wheelYear.setCurrentItem(MAX_YEAR - year_index - 1);
    			else
    				wheelYear.setCurrentItem(10);
    		}else{
    			if(end_year > 0)
    				wheelYear.setCurrentItem(MAX_YEAR - year_index - 1);
    			else
    				wheelYear.setCurrentItem(10);
    		}
            wheelYear.addChangingListener(listener);
    		
    		// Days are rebuilt only after the year and month are set, because the day range
    		// depends on both; the day is selected afterwards so it falls within that range.
    		updateDays(wheelYear, wheelMonth, wheelDay);
    		if(view.getId() == R.id.txtStartDate){
    			if(start_year > 0)
    				wheelDay.setCurrentItem(day_index - 1);
    			else
    				wheelDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
    		}else{
    			if(end_year > 0)
    				wheelDay.setCurrentItem(day_index - 1);
    			else
    				wheelDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
    		}
    		
    		btnCancel.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				dialog.dismiss();
    			}
    		});
    		
    		btnOk.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// The picked date must not be after now; cc is created before now and keeps
    				// the time of day, so today itself passes.
    				if(view.getId() == R.id.txtStartDate){
    					int start_year_tmp = Integer.parseInt(years[wheelYear.getCurrentItem()]);
        				int start_month_tmp = Integer.parseInt(months[wheelMonth.getCurrentItem()]);
        				// The day wheel counts from day 1 at item 0, so item 4 means day 5.
        				int start_day_tmp = wheelDay.getCurrentItem() + 1;
        				
        				Calendar cc = Calendar.getInstance();
        				cc.set(start_year_tmp, start_month_tmp - 1, start_day_tmp);
        				
        				Calendar now = Calendar.getInstance();
        				if(cc.after(now)){
        					UIHelper.ToastMessage(mContext, "不能超过今天日期");
        					return;
        				}
        					
        				start_year = start_year_tmp;
        				start_month = start_month_tmp;
        				start_day = start_day_tmp;
        				// Only the start_ fields and the label change here; startDate keeps its
        				// old value until the query button is pressed.
        				txtStartDate.setText(new StringBuilder().append(start_year).append("-").append(start_month)
        						.append("-").append(start_day).toString());
    				}else if(view.getId() == R.id.txtEndDate){
    					int end_year_tmp = Integer.parseInt(years[wheelYear.getCurrentItem()]);
        				int end_month_tmp = Integer.parseInt(months[wheelMonth.getCurrentItem()]);
        				int end_day_tmp = wheelDay.getCurrentItem() + 1;
        				
        				Calendar cc = Calendar.getInstance();
        				cc.set(end_year_tmp, end_month_tmp - 1, end_day_tmp);
        				
        				Calendar now = Calendar.getInstance();
        				if(cc.after(now)){
        					UIHelper.ToastMessage(mContext, "不能超过今天日期");
        					return;
        				}
        					
        				end_year = end_year_tmp;
        				end_month = end_month_tmp;
        				end_day = end_day_tmp;
        				txtEndDate.setText(new StringBuilder().append(end_year).append("-").append(end_month)
        						.append("-").append(end_day).toString());
    				}
    				// A rejected future date returns before this line, leaving the dialog open for
    				// another choice.
    				dialog.dismiss();
    			}
    		});
		}
	};
    
    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        // For example, a non-leap year with month item 1 (February) gives maxDays 28, and a
        // selected day 31 (item 30) is clamped to day 28, item 27.
        Calendar calendar = Calendar.getInstance();
        // start from the first day so a shorter month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(years[year.getCurrentItem()]));
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DATE) - 1));
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }
    
    /**
     * Adapter for string based wheel with a sans-serif text face.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            setTextSize(18);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }
    
    /**
     * Adapter for numeric wheels with a sans-serif text face.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {

        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            setTextSize(18);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }
	
	private class ReportTask extends AsyncTask<ReqReportListBean, Void, ResponseBean> {
		private int type;

		public ReportTask(int type) {
			this.type = type;
		}

		@Override
		protected ResponseBean doInBackground(ReqReportListBean... params) {
			// The AppException is kept in the response instead of being thrown, so onPostExecute
			// chooses between the error and success paths on the UI thread.
			ResponseBean response = new ResponseBean();
			try {
				response.rsp = ApiClient.loadData(CommandConstants.CMD_REPORT_LIST, params[0], RspReportListBean.class);
			} catch (AppException ex) {
				response.exception = ex;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseBean result) {
			// Replies are dropped if the task was cancelled, and no view is touched once
			// isDestroyed is set.
			if (this.isCancelled()) 
				return;
			if(!isDestroyed){
				dialog_loading.closeDialog();
				// Called for every reply, so the pull-to-refresh state also ends after a query or
				// a page load.
				lvReport.onRefreshComplete();
				
				if (result.exception != null) {
					result.exception.makeToast(mContext);
					layoutRefresh.setVisibility(View.VISIBLE);
					lvReport.setVisibility(View.GONE);
					if(btnAll != null)
						btnAll.setVisibility(View.GONE);
				}else{
					layoutRefresh.setVisibility(View.GONE);
					lvReport.setVisibility(View.VISIBLE);
					
					RspReportListBean rsp = (RspReportListBean) result.rsp;
					if (rsp.RESPONSE_BODY.result != null && rsp.RESPONSE_BODY.result.size()>0) {
						// Types 1 and 2 take the new total and replace the list; type 3 only
						// appends, keeping the count from the first page.
						if(type==1 || type==2){
							count=rsp.RESPONSE_BODY.count;
							list.clear();
							list.addAll(rsp.RESPONSE_BODY.result);
							adapter.notifyDataSetChanged();
						}else if(type==3){
							list.addAll(rsp.RESPONSE_BODY.result);
							adapter.notifyDataSetChanged();
							layoutLoadMore.setVisibility(View.GONE);
						}
						setLoadMore();
					}else{
						UIHelper.ToastMessage(mContext, rsp.RESPONSE_CODE_INFO);
						// An empty result clears the list and sets count to 0, and an empty next
						// page keeps the loaded reports as the total. Either way setLoadMore moves
						// the list to state 3.
						if(type == 3){
							count = list.size();
						}else{
							count = 0;
							list.clear();
						}
						adapter.notifyDataSetChanged();
						setLoadMore();
					}
				}
			}
		}
		@Override
		protected void onPreExecute() {
			// Only type 1 shows the loading dialog, though onPostExecute closes it after every
			// reply.
			if(type==1){
				dialog_loading.show();
			}
		}
	}
}
