package com.renvitro.medical.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.renvitro.medical.R;
import com.renvitro.medical.bean.KnowledgeCategoryBean;
import com.renvitro.medical.ui.KnowledgeActivity;

import java.util.List;

/**
 * 健康知识类别格子：图标和类别名，点击打开该类别的知识列表。
 */
public class KnowledgeItemAdapter extends BaseListAdapter<KnowledgeCategoryBean> {

	private AQuery aq;

	public KnowledgeItemAdapter(Context context, List<KnowledgeCategoryBean> datas, AQuery aq) {
		super(context, datas, R.layout.knowledge_item);
		this.aq = aq;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(itemRes, null);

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
