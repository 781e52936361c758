/*
 * Camera helpers. photo starts the camera writing into a new file and keeps that file's path in
 * the static path field. The activity's result handler for the request reads the picture back from
 * path. Only one capture can be pending, because a second photo call overwrites path.
 * getBitmapDegree and rotateBitmapByDegree then turn a photo upright from its EXIF orientation.
 */
package com.mellavo.imstar.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 拍照
 */
public class TakePhotoUtils {

	/**
	 * The file the last photo call asked the camera to write, read back under request code 100.
	 */
	public static String path;

	/**
	 * 打开相机，照片写入 DCIM/Camera/<当前时间>.png，结果以请求码 100 返回
	 */
	public static void photo(Activity activity) {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A millisecond timestamp gives each capture its own file name. mkdirs creates the camera
		// folder when it does not exist yet.
		File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/", System.currentTimeMillis() + ".png");
		file.getParentFile().mkdirs();
		path = file.getPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(openCameraIntent, 100);
	}

	/**
	 * 照片的旋转角度（EXIF），读不到时为 0
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Orientations other than these three rotations, mirrored ones included, leave the
			// degree at 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 按角度旋转图片；角度为 0 时原样返回
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		if (degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter true smooths the rotated pixels. A 90 or 270 degree turn swaps the sides, e.g.
		// 4000x3000 becomes 3000x4000. A new bitmap is returned and bm is left as it was.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
