/*
 * Builds a full-screen, transparent popup over the given parent and shows it at once. It wires
 * three choices: the camera through TakePhotoUtils, a gallery pick through an ACTION_PICK intent
 * on the activity, or closing. Each choice dismisses the popup after starting its work, so the
 * picture only ever arrives in the activity's onActivityResult.
 */
package com.mellavo.imstar.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.mellavo.imstar.R;
import com.mellavo.imstar.utils.TakePhotoUtils;

/**
 * Bottom sheet offering camera / album / cancel, shown as soon as it is constructed. The
 * activity gets the camera result under request code 100 (the picture is at
 * TakePhotoUtils.path) and the album result under 101 (the picked picture's Uri in the data).
 */
public class PopupWindows extends PopupWindow {

	public PopupWindows(final Activity activity, View parent) {
		View view = View.inflate(activity, R.layout.item_popupwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_ins));
		view.findViewById(R.id.ll_popup).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in_2));

		// Full width and height let the layout's outer view cover the whole screen, so taps
		// outside the sheet land on it and close the popup.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A background is needed for Back and outside touches to dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Being focusable lets the popup take key events such as Back instead of the activity
		// beneath it.
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		update();

		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TakePhotoUtils.photo(activity);
				dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Limits the pick to image types in the external image store.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent, 101);
				dismiss();
			}
		});
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(close);
		// The dimmed area around the sheet closes it too.
		view.findViewById(R.id.parent).setOnClickListener(close);
	}
}
