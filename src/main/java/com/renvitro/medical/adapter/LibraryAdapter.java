package com.renvitro.medical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.DiseaseBean;

import java.util.List;

/**
 * 疾病库科室列表：每行只显示科室名，点击由 LibraryFragment 的 item 监听处理。
 */
public class LibraryAdapter extends BaseListAdapter<DiseaseBean> {

	public LibraryAdapter(Context context, List<DiseaseBean> datas, int itemRes) {
		super(context, datas, itemRes);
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
