/*
 * Sets up the shared Universal Image Loader once per process, when the application starts and
 * before any screen asks ImageLoader.getInstance() for pictures. It also exposes the Android
 * release string.
 */
package com.mellavo.imstar.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImStarApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity is created, so the loader is ready by the time a list adapter
		// uses it.
		initImageLoader(getApplicationContext());
	}

	/**
	 * 系统版本号，如 "5.1"
	 */
	public static String getSYSRelase() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 初始化图片加载器
	 */
	public static void initImageLoader(Context context) {
		// The priority NORM_PRIORITY - 2 is 5 - 2 = 3, below the UI thread. LIFO loads the most
		// recently requested image first. The disk cache names its files by the MD5 of the image
		// URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
