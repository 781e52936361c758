/*
 * When the exception is caught, the pager only skips intercepting that one event, so the child
 * photo view still receives it. The trace is printed each time this happens.
 */
package com.mellavo.imstar.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for zoomable photos: a multi-touch gesture can make ViewPager throw
 * IllegalArgumentException (pointer index out of range); that event is simply not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
