/*
 * Bitmap helpers: scale a file to fit a box while decoding it at a reduced sample size, scale a
 * bitmap by a factor, crop a bitmap to fill a box, and recycle safely. The scaling methods recycle
 * only intermediate bitmaps they made, never the caller's input.
 */
package com.peldevo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * <p>
 * 描述: 图片缩放、裁剪与释放工具类
 * </p>
 * 
 */
public class AbImageUtil {

	/**
	 * 读取图片文件，按比例缩放到正好放进 newWidth x newHeight（宽高比不变）
	 * 
	 * @param file
	 * @param newWidth
	 * @param newHeight
	 * @return 文件读不出时为 null
	 */
	public static Bitmap scaleImg(File file, int newWidth, int newHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass reads only the size; an unreadable file leaves it at zero or below and
		// gives null.
		BitmapFactory.decodeFile(file.getPath(), opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		float scale = Math.min((float) newWidth / opts.outWidth, (float) newHeight / opts.outHeight);
		// 先按 2 的幂缩小解码，省内存
		int sample = 1;
		// Example: a 4000x3000 file into 1000x1000 gives scale 0.25 and a 1000x750 target. sample
		// grows 1, 2, 4 and stops before 8, since 4000/8 is below 1000. When scale is 1 or more,
		// sample stays 1.
		while (opts.outWidth / (sample * 2) >= opts.outWidth * scale
				&& opts.outHeight / (sample * 2) >= opts.outHeight * scale) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), opts);
		if (decoded == null) {
			return null;
		}
		// Multiplying back by sample works from the file's own size, e.g. 1000*0.25*4 = 1000; each
		// side is at least 1 px.
		int w = Math.max(1, Math.round(decoded.getWidth() * scale * sample));
		int h = Math.max(1, Math.round(decoded.getHeight() * scale * sample));
		Bitmap scaled = Bitmap.createScaledBitmap(decoded, w, h, true);
		// createScaledBitmap can return the same bitmap when the size already matches, and that
		// one must not be recycled.
		if (scaled != decoded) {
			decoded.recycle();
		}
		return scaled;
	}

	/**
	 * 按比例缩放图片
	 * 
	 * @param bitmap
	 * @param scale 宽高都乘以它
	 */
	public static Bitmap scaleImg(Bitmap bitmap, float scale) {
		// The input is left as it is and stays owned by the caller.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 裁剪图片：先等比缩放到盖满 desiredWidth x desiredHeight，再取中间这一块
	 * 
	 * @return 正好 desiredWidth x desiredHeight 的新图
	 */
	public static Bitmap cutImg(Bitmap bitmap, int desiredWidth, int desiredHeight) {
		float scale = Math.max((float) desiredWidth / bitmap.getWidth(),
				(float) desiredHeight / bitmap.getHeight());
		// The max guards against rounding below the desired size, so the crop always fits.
		// Example: 400x300 into 200x200 scales by 0.667 to 267x200, and the crop starts at x 33, y
		// 0.
		int w = Math.max(desiredWidth, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(desiredHeight, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		Bitmap cut = Bitmap.createBitmap(scaled, (w - desiredWidth) / 2, (h - desiredHeight) / 2,
				desiredWidth, desiredHeight);
		// The scaled copy is freed unless it is the input or the same object as the crop.
		if (scaled != bitmap && scaled != cut) {
			scaled.recycle();
		}
		return cut;
	}

	/**
	 * 释放图片（null 或已释放的不管）
	 */
	public static void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
