package com.renvitro.medical.common;

import android.widget.ImageView;

import com.renvitro.medical.common.bitmaputil.ImageCache;
import com.renvitro.medical.common.bitmaputil.ImageFetcher;

/**
 * 列表中的网络图片加载，与ImageFetcher共用同一个加载器
 */
public class BitmapManager {

	private static final int IMAGE_SIZE = 200;
	private final ImageFetcher fetcher;

	public BitmapManager() {
		fetcher = new ImageFetcher(null, IMAGE_SIZE);
		fetcher.setImageCache(ImageCache.findOrCreateCache(null, "bitmaps"));
	}

	public void loadBitmap(String url, ImageView imageView) {
		fetcher.loadImage(url, imageView);
	}
}
