/*
 * Subclass of the library's zoomable PhotoView that offers only its one-argument constructor.
 */
package com.mellavo.imstar.zoom;

import android.content.Context;

/**
 * Page view of the full-screen photo viewer: a zoomable image view, handed on to the PhotoView
 * library (uk.co.senab.photoview).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}
}
