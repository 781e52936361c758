package com.mellavo.imstar.zoom;

import android.content.Context;
import android.widget.ImageView;

/**
 * Page view of the full-screen photo viewer. For now a plain ImageView; pinch zoom is not there
 * yet.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}
}
