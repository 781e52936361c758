/*
 * Reads a string meta-data value from the app's own manifest entry, and reads the stored push
 * channel id through PreferenceUtil. getMetaValue also gives null when the value under the key is
 * not a string or the package lookup fails.
 */
package com.mellavo.imstar.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class Utils {

	/**
	 * 读取 AndroidManifest.xml 中 application 的 meta-data；没有时为 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				value = ai.metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 推送通道id，保存在 "channelId" 下；没有时为 ""
	 */
	public static String getChannelId(Context context) {
		return PreferenceUtil.readStringValue(context, "channelId");
	}
}
