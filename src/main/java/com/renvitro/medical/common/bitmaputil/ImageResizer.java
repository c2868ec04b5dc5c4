package com.renvitro.medical.common.bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：在后台线程取得并缩小图片，放入缓存，在主线程显示到ImageView上。
 * 子类(ImageFetcher)决定图片从哪里来。
 */
public abstract class ImageResizer {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	// 每个ImageView最后请求的地址，列表复用View时只显示最后一次请求的图片（只在主线程访问）
	private static final WeakHashMap<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	protected final Context mContext;
	protected final int mImageSize;
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;

	protected ImageResizer(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (imageView == null)
			return;
		final ImageCache cache = mImageCache;
		Bitmap bmp = (cache == null || url == null) ? null : cache.getBitmapFromMemCache(url);
		if (bmp != null) {
			pending.remove(imageView);
			imageView.setImageBitmap(bmp);
			return;
		}
		if (mLoadingBitmap != null)
			imageView.setImageBitmap(mLoadingBitmap);
		if (url == null || url.length() == 0) {
			pending.remove(imageView);
			return;
		}

		pending.put(imageView, url);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = processBitmap(url);
				if (bitmap != null && cache != null)
					cache.addBitmapToCache(url, bitmap);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pending.get(imageView))) {
							pending.remove(imageView);
							if (bitmap != null)
								imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 在后台线程中取得图片，失败时返回null
	 */
	protected abstract Bitmap processBitmap(String url);

	/**
	 * 解码并缩小到不小于要求的尺寸
	 */
	protected static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0)
			return inSampleSize;
		final int height = options.outHeight;
		final int width = options.outWidth;
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
