package com.renvitro.medical.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 把View的内容画成图片
	 */
	public static Bitmap takeScreenShot(View view) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * 保存到相册(Pictures目录)，并通知媒体库
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists() && !dir.mkdirs())
			throw new IOException("cannot create " + dir);
		File file = new File(dir, "medical_" + System.currentTimeMillis() + ".jpg");
		saveImageToSD(file.getAbsolutePath(), bmp, 100);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * 以JPEG保存到指定路径
	 */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
		FileOutputStream fos = new FileOutputStream(filePath);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos))
				throw new IOException("compress failed");
			fos.flush();
		} finally {
			fos.close();
		}
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
			bmp.recycle();
		return output.toByteArray();
	}

	/**
	 * 读取文件中的图片，文件不存在时返回null
	 */
	public static Bitmap getBitmapByPath(String filePath) {
		if (filePath == null || !new File(filePath).exists())
			return null;
		return BitmapFactory.decodeFile(filePath);
	}
}
