package com.renvitro.medical.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvitro.medical.R;
import com.renvitro.medical.bean.BannerBean;
import com.renvitro.medical.common.bitmaputil.ImageResizer;
import com.renvitro.medical.ui.KnowledgeDetailActivity;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康知识广告栏：每页一张图片，点击打开对应的知识详情；指示器每页用 iconRes 的圆点。
 */
public class BannerAdapter extends PagerAdapter implements IconPagerAdapter {

	private Context mContext;
	private List<BannerBean> datas;
	private int iconRes;
	private ImageResizer mImageWorker;

	public BannerAdapter(Context context, List<BannerBean> datas, int iconRes, ImageResizer imageWorker) {
		this.mContext = context;
		this.datas = datas;
		if (this.datas == null)
			this.datas = new ArrayList<BannerBean>();
		this.iconRes = iconRes;
		this.mImageWorker = imageWorker;
	}

	@Override
	public int getIconResId(int index) {
		return iconRes;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setBackgroundResource(R.drawable.banner_default);
		mImageWorker.loadImage(datas.get(position).image, img);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, KnowledgeDetailActivity.class);
				it.putExtra("id", datas.get(position).id);
				mContext.startActivity(it);
			}
		});
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
