/*
 * Keeps one Universal Image Loader instance and one set of display options in static fields.
 * Screens can then show images with the same empty and failure placeholder, memory and disk
 * caching, and RGB_565 bitmaps. Both fields stay null until init runs.
 */
package com.mellavo.imstar.utils;

import android.graphics.Bitmap;

import com.mellavo.imstar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 相册等处共用的图片加载器与显示配置
 */
public class ImageManager {

	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;

	/**
	 * Fills imageLoader and options; the loader itself is set up by ImStarApplication.
	 */
	public static void init() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
