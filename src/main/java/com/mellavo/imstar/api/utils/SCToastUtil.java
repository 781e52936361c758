/*
 * Shows short toasts. The type argument is accepted but does not change how the message looks.
 */
package com.mellavo.imstar.api.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class SCToastUtil {

	/**
	 * type is 2 for a success and 3 for an error or warning; both show as a short toast.
	 */
	public static void showToast(Context context, String text, int type) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resolves the string resource through the given context, then uses the text overload.
	 */
	public static void showToast(Context context, int resId, int type) {
		showToast(context, context.getString(resId), type);
	}
}
