package com.renvitro.medical.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 图片浏览用的 ViewPager：LayoutActivity.mImageViewPager 的类型，该字段只声明、未使用。
 */
public class ImageViewTouchViewPager extends ViewPager {

	public ImageViewTouchViewPager(Context context) {
		super(context);
	}
}
