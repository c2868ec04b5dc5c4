package com.renvitro.medical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的公共部分：数据、行布局和填充器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater inflater;
	protected List<T> datas;
	protected int itemRes;

	public BaseListAdapter(Context context, List<T> datas, int itemRes) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.datas = datas;
		if (this.datas == null)
			this.datas = new ArrayList<T>();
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
}
