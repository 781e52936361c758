/*
 * Loads a local image shrunk by powers of two until its short side fits 480 and its long side fits
 * 800. The sides are compared sorted, so a portrait photo and a landscape photo of the same size
 * get the same sample size.
 */
package com.mellavo.imstar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapscalUtils {

	private static final int MAX_SHORT_SIDE = 480;
	private static final int MAX_LONG_SIDE = 800;

	/**
	 * 读取本地图片并按 2 的倍数缩小到 480x800 以内，如 1920x1080 读为 480x270；读取失败时为 null
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);

		// Sorting the sides makes 1080x1920 and 1920x1080 both end at sample size 4, since 1080
		// only falls to 270 and 1920 to 480 after two doublings.
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (shortSide / sampleSize > MAX_SHORT_SIDE || longSide / sampleSize > MAX_LONG_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(srcPath, options);
	}
}
