/*
 * Builds the loading dialog in a private constructor, so createDialog is the only way to get one,
 * and the caller still has to call show. requestWindowFeature must come before setContentView, or
 * Dialog throws. The transparent window background removes the default dialog frame around the
 * layout.
 */
package com.mellavo.imstar.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.mellavo.imstar.R;

/**
 * Untitled loading spinner shown while a request runs. Back closes it, a touch outside does not.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}
}
