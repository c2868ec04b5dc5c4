/*
 * Shows one remote image in the imgCode view. After the layout and back button are set up, an
 * ImageFetcher is given the ImageCache that findOrCreateCache returns for IMAGE_CACHE_DIR, and
 * then loads the image into the view.
 */
package com.renvitro.medical.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.renvitro.medical.R;
import com.renvitro.medical.common.bitmaputil.ImageCache;
import com.renvitro.medical.common.bitmaputil.ImageFetcher;
import com.renvitro.medical.common.bitmaputil.ImageResizer;

/**
 * 资料及分享
 * 
 */
public class CodeShareActivity extends BaseActivity {

	/**
	 * ExpertActivity passes the same "images" name to findOrCreateCache.
	 */
	private static final String IMAGE_CACHE_DIR = "images";
	private static final String url = "http://www.share-host.example/imgs/code.png";
    private ImageResizer mImageWorker; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.codeshare);
		
		txtTitle.setText(R.string.code_share);
		addBackButton();
		
		ImageView imgCode = (ImageView)findViewById(R.id.imgCode);
		mImageWorker = new ImageFetcher(this, 200);
		mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, IMAGE_CACHE_DIR));
		mImageWorker.loadImage(url, imgCode);
	}
	
}
