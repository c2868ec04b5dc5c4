/*
 * Full-screen pager over the URL array passed in the extra "urls"; the GalleryViewPager is built
 * in code with a UrlPagerAdapter and added to layoutImage so that it fills it.
 */
package com.renvitro.medical.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.renvitro.medical.R;

import java.util.Arrays;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * 新闻图片全屏浏览：每页一张 "urls" 中的图片，左右滑动切换。
 */
public class ImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.image);

		// Arrays.asList throws NullPointerException if the extra is missing.
		String[] urls = getIntent().getStringArrayExtra("urls");

		// 与 LayoutActivity 一样在代码中创建图片浏览器，放入 layoutImage
		GalleryViewPager gallery = new GalleryViewPager(mContext);
		gallery.setAdapter(new UrlPagerAdapter(mContext, Arrays.asList(urls)));
		((ViewGroup) findViewById(R.id.layoutImage)).addView(gallery,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
