package com.renvitro.medical.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.NewsBean;
import com.renvitro.medical.common.BitmapManager;
import com.renvitro.medical.ui.NewsDetailActivity;

import java.util.List;

/**
 * 医院新闻列表：每行显示图片、标题和日期，点击打开新闻详情。
 */
public class HospitalNewsAdapter extends BaseListAdapter<NewsBean> {

	private BitmapManager bmpManager;

	public HospitalNewsAdapter(Context context, List<NewsBean> datas, int itemRes) {
		super(context, datas, itemRes);
		bmpManager = new BitmapManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListItemViewHolder holder;
		if (view == null) {
			view = inflater.inflate(this.itemRes, null);
			holder = new ListItemViewHolder();
			holder.imgNews = (ImageView) view.findViewById(R.id.imgNews);
			holder.txtNewsTitle = (TextView) view.findViewById(R.id.txtNewsTitle);
			holder.txtNewsTime = (TextView) view.findViewById(R.id.txtNewsTime);
			view.setTag(holder);
		} else {
			holder = (ListItemViewHolder) view.getTag();
		}

		final NewsBean item = datas.get(position);
		holder.txtNewsTitle.setText(item.title);
		holder.txtNewsTime.setText(item.datetime);
		// 没有图片的新闻不显示图片位
		holder.imgNews.setImageBitmap(null);
		if (TextUtils.isEmpty(item.image)) {
			holder.imgNews.setVisibility(View.GONE);
		} else {
			holder.imgNews.setVisibility(View.VISIBLE);
			bmpManager.loadBitmap(item.image, holder.imgNews);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, NewsDetailActivity.class);
				it.putExtra("id", item.id);
				mContext.startActivity(it);
			}
		});

		return view;
	}

	static class ListItemViewHolder {
		public ImageView imgNews;
		public TextView txtNewsTitle;
		public TextView txtNewsTime;
	}
}
