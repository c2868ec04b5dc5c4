package com.renvitro.medical.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.ExpertBean;
import com.renvitro.medical.common.bitmaputil.ImageResizer;
import com.renvitro.medical.ui.ScheduleActivity;

import java.util.List;

/**
 * 专家列表：每行显示头像、姓名、级别、科室和简介，点击打开该专家的排班。
 */
public class ExpertAdapter extends BaseListAdapter<ExpertBean> {

	private ImageResizer mImageWorker;

	public ExpertAdapter(Context context, List<ExpertBean> datas, int itemRes, ImageResizer imageWorker) {
		super(context, datas, itemRes);
		this.mImageWorker = imageWorker;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListItemViewHolder holder;
		if (view == null) {
			view = inflater.inflate(this.itemRes, null);
			holder = new ListItemViewHolder();
			holder.imgPortrait = (ImageView) view.findViewById(R.id.imgPortrait);
			holder.txtExpertName = (TextView) view.findViewById(R.id.txtExpertName);
			holder.txtPost = (TextView) view.findViewById(R.id.txtPost);
			holder.txtDept = (TextView) view.findViewById(R.id.txtDept);
			holder.txtPostDetail = (TextView) view.findViewById(R.id.txtPostDetail);
			view.setTag(holder);
		} else {
			holder = (ListItemViewHolder) view.getTag();
		}

		final ExpertBean item = datas.get(position);
		holder.txtExpertName.setText(item.name);
		holder.txtPost.setText(item.level);
		holder.txtDept.setText("科室：" + item.deptName);
		holder.txtPostDetail.setText(item.description);
		mImageWorker.loadImage(item.image, holder.imgPortrait);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ScheduleActivity.class);
				it.putExtra("id", item.id);
				it.putExtra("name", item.name);
				it.putExtra("post", item.level);
				it.putExtra("dept", item.deptName);
				it.putExtra("postdetail", item.description);
				it.putExtra("url", item.image);
				mContext.startActivity(it);
			}
		});

		return view;
	}

	static class ListItemViewHolder {
		public ImageView imgPortrait;
		public TextView txtExpertName;
		public TextView txtPost;
		public TextView txtDept;
		public TextView txtPostDetail;
	}
}
