package com.renvitro.medical.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.KnowledgeCategoryBean;
import com.renvitro.medical.ui.KnowledgeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康知识类别格子：图标和类别名，点击打开该类别的知识列表。
 */
public class KnowledgeItemAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<KnowledgeCategoryBean> datas;
	private AQuery aq;

	public KnowledgeItemAdapter(Context context, List<KnowledgeCategoryBean> datas, AQuery aq) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.datas = datas;
		if (this.datas == null)
			this.datas = new ArrayList<KnowledgeCategoryBean>();
		this.aq = aq;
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
		if (view == null)
			view = inflater.inflate(R.layout.knowledge_item, null);

		final KnowledgeCategoryBean item = datas.get(position);
		// recycle 让 aq 作用在这一格上
		aq.recycle(view);
		aq.id(R.id.txtCategoryName).text(item.name);
		aq.id(R.id.imgCategoryIcon).image(item.icon, true, true);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, KnowledgeActivity.class);
				it.putExtra("id", item.id);
				it.putExtra("name", item.name);
				mContext.startActivity(it);
			}
		});

		return view;
	}
}
