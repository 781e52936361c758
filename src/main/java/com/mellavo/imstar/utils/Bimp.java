/*
 * Loads a local image file as a bitmap no wider or taller than 1000 pixels. The file is opened
 * twice: the first pass reads only its size, and the second decodes it at a power-of-two sample
 * size chosen from that size.
 */
package com.mellavo.imstar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class Bimp {

	private static final int MAX_SIDE = 1000;

	/**
	 * 读取本地图片，按 2 的倍数缩小到宽高都不超过 1000 像素，如 3000x2000 读为 750x500
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds fills outWidth and outHeight without allocating pixels. The stream is
		// used up by this pass, so a new one is opened for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		int sampleSize = 1;
		while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
