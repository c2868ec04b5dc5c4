package com.renvitro.medical.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.DiseaseBean;
import com.renvitro.medical.ui.DiseaseDetailActivity;

import java.util.List;

/**
 * 疾病列表：每行显示疾病名，点击打开疾病详情。
 */
public class LibraryDiseaseAdapter extends BaseListAdapter<DiseaseBean> {

	public LibraryDiseaseAdapter(Context context, List<DiseaseBean> datas, int itemRes) {
		super(context, datas, itemRes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		TextView txtDiseaseName;
		if (view == null) {
			view = inflater.inflate(this.itemRes, null);
			txtDiseaseName = (TextView) view.findViewById(R.id.txtDiseaseName);
			view.setTag(txtDiseaseName);
		} else {
			txtDiseaseName = (TextView) view.getTag();
		}

		final DiseaseBean item = datas.get(position);
		txtDiseaseName.setText(item.name);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, DiseaseDetailActivity.class);
				it.putExtra("id", item.id);
				mContext.startActivity(it);
			}
		});

		return view;
	}
}
