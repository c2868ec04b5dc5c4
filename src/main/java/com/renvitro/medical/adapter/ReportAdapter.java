package com.renvitro.medical.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.ReportListBean;
import com.renvitro.medical.ui.ReportDetailActivity;

import java.util.List;

/**
 * 报告列表：每行显示标题和日期，点击打开报告页面。
 */
public class ReportAdapter extends BaseListAdapter<ReportListBean> {

	public ReportAdapter(Context context, List<ReportListBean> datas, int itemRes) {
		super(context, datas, itemRes);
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
