/*
 * Checks the picture viewer from two sources: remote URLs opened at a chosen index from a post in
 * my posts, and a local camera shot opened from the publish screen. allShown is the shared wait;
 * it counts a page as shown only once its ImageView holds a drawable with a positive intrinsic
 * width.
 */
package com.mellavo.imstar.activity;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellavo.imstar.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PhotoPreviewActivityTest extends PersonCentreCase {

	private static final String PICS = "http://img01.app.example/upload/seed_v1_YM0000.png,http://img01.app.example/upload/seed_v2_YM0000.png";

	@Test
	public void showsUrlsFromTheIndexSwipesAndShowsALocalShot() throws Exception {
		newUser("13900070005");
		call("Interactive_publishDyn", "text=two&images=" + PICS);
		PhotoDynamicActivity mine = startFrom(fromPersonCentre(R.id.btn_photos));
		ListView list = mine.findViewById(R.id.lv_photo_dynamic);
		waitFor(() -> list.getChildCount() == 1 && ((GridView) list.getChildAt(0).findViewById(R.id.gv_photos)).getChildCount() == 2);
		GridView grid = list.getChildAt(0).findViewById(R.id.gv_photos);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		PhotoPreviewActivity a = startFrom(nextStarted(mine));
		ViewPager pager = a.findViewById(R.id.img_view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The tapped picture was at index 1, so the pager opens on its second page.
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> allShown(pager, 2));

		// a swipe to the right goes back to the first picture
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
		// Moves x by 20 from 40 to 300 with event times t + x/4, that is 10 to 75 ms. The
		// 280-pixel drag to the right then ends with the up event at t + 80 and brings back page
		// 0.
		for (int x = 40; x <= 300; x += 20) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 4, MotionEvent.ACTION_MOVE, x, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 300, 200, 0));
		waitFor(() -> pager.getCurrentItem() == 0);

		// a picture just taken (a local file) from the publish screen
		PublishDynActivity pub = startFrom(opened(mine, R.id.tv_right));
		GridView pics = pub.findViewById(R.id.noScrollgridview);
		pics.performItemClick(null, 0, 0);
		inPopup(R.id.item_popupwindows_camera);
		cameraShoots(pub);
		// With one shot taken, position 0 holds the picture and the add cell has moved on, so this
		// tap opens the viewer instead of the popup.
		pics.performItemClick(null, 0, 0);
		PhotoPreviewActivity local = startFrom(nextStarted(pub));
		ViewPager one = local.findViewById(R.id.img_view_pager);
		assertEquals(1, one.getAdapter().getCount());
		waitFor(() -> allShown(one, 1));
	}

	/**
	 * Returns false until the pager has exactly n children, each with a drawable of positive
	 * width. Every child is cast to ImageView, so the pages must be bare ImageViews.
	 */
	private static boolean allShown(ViewGroup pager, int n) {
		if (pager.getChildCount() != n) return false;
		for (int i = 0; i < n; i++) {
			ImageView v = (ImageView) pager.getChildAt(i);
			if (v.getDrawable() == null || v.getDrawable().getIntrinsicWidth() <= 0) return false;
		}
		return true;
	}
}
