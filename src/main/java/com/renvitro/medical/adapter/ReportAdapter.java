package com.renvitro.medical.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.ReportListBean;
import com.renvitro.medical.ui.ReportDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告列表：每行显示标题和日期，点击打开报告页面。
 */
public class ReportAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<ReportListBean> datas;
	private int itemRes;

	public ReportAdapter(Context context, List<ReportListBean> datas, int itemRes) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.datas = datas;
		if (this.datas == null)
			this.datas = new ArrayList<ReportListBean>();
		this.itemRes = itemRes;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListItemViewHolder holder;
		if (view == null) {
			view = inflater.inflate(this.itemRes, null);
			holder = new ListItemViewHolder();
			holder.txtReportTitle = (TextView) view.findViewById(R.id.txtReportTitle);
			holder.txtReportDate = (TextView) view.findViewById(R.id.txtReportDate);
			view.setTag(holder);
		} else {
			holder = (ListItemViewHolder) view.getTag();
		}

		final ReportListBean item = datas.get(position);
		holder.txtReportTitle.setText(item.title);
		holder.txtReportDate.setText(item.date);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ReportDetailActivity.class);
				it.putExtra("name", item.title);
				it.putExtra("url", item.url);
				mContext.startActivity(it);
			}
		});

		return view;
	}

	static class ListItemViewHolder {
		public TextView txtReportTitle;
		public TextView txtReportDate;
	}
}
