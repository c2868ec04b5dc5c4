package com.renvitro.medical.common.bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;

/**
 * 图片的内存缓存；同名的缓存由各页面共用
 */
public class ImageCache {

	private static final HashMap<String, ImageCache> caches = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> mMemoryCache;

	private ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static ImageCache findOrCreateCache(Context context, String uniqueName) {
		return findOrCreateCache(context, new ImageCacheParams(uniqueName));
	}

	public static ImageCache findOrCreateCache(Context context, ImageCacheParams cacheParams) {
		synchronized (caches) {
			ImageCache cache = caches.get(cacheParams.uniqueName);
			if (cache == null) {
				cache = new ImageCache(cacheParams);
				caches.put(cacheParams.uniqueName, cache);
			}
			return cache;
		}
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null)
			mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : mMemoryCache.get(key);
	}

	public static class ImageCacheParams {
		public String uniqueName;
		// 内存缓存大小(字节)，默认5MB
		public int memCacheSize = 1024 * 1024 * 5;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}
}
