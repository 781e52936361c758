/*
 * Downloads an image over HTTP and decodes it into a bitmap in one blocking call, so it belongs
 * off the main thread. Any exception, from a bad URL to a failed read, is printed and swallowed.
 */
package com.mellavo.imstar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageByUrl {

	/**
	 * 下载网络图片（用于分享）；失败时为 null
	 */
	public static Bitmap getImageByUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
