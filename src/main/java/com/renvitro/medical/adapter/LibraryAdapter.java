package com.renvitro.medical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.DiseaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病库科室列表：每行只显示科室名，点击由 LibraryFragment 的 item 监听处理。
 */
public class LibraryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<DiseaseBean> datas;
	private int itemRes;

	public LibraryAdapter(Context context, List<DiseaseBean> datas, int itemRes) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.datas = datas;
		if (this.datas == null)
			this.datas = new ArrayList<DiseaseBean>();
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
		TextView txtName;
		if (view == null) {
			view = inflater.inflate(this.itemRes, null);
			txtName = (TextView) view.findViewById(R.id.txtNewsTitle);
			// news_item 的图片和日期在科室行中不用
			view.findViewById(R.id.imgNews).setVisibility(View.GONE);
			view.findViewById(R.id.txtNewsTime).setVisibility(View.GONE);
			view.setTag(txtName);
		} else {
			txtName = (TextView) view.getTag();
		}

		txtName.setText(datas.get(position).name);
		return view;
	}
}
