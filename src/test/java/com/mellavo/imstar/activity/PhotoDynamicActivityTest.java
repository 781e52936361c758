/*
 * Seeds six posts for a new user, the oldest with two pictures. It then drives the my-posts screen
 * through paging by a finger lift, opening a post and a picture, deleting, and recreating the
 * activity. Pages are newest first, so the first page of five starts at post6, and the picture
 * post arrives alone on the second page.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.model.Discover;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import static org.junit.Assert.assertEquals;

public class PhotoDynamicActivityTest extends PersonCentreCase {

	private static final String PICS = "http://img01.app.example/upload/seed_d1_YM0000.png,http://img01.app.example/upload/seed_d2_YM0000.png";

	@Test
	public void myPostsLoadMoreOpenAndDelete() throws Exception {
		newUser("13900070001");
		call("Interactive_publishDyn", "text=first&images=" + PICS);
		for (int i = 2; i <= 6; i++) call("Interactive_publishDyn", "text=post" + i);
		PhotoDynamicActivity a = startFrom(fromPersonCentre(R.id.btn_photos));
		ListView list = a.findViewById(R.id.lv_photo_dynamic);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("post6", ((Discover) list.getAdapter().getItem(0)).text);

		// releasing the finger at the end of the list loads the next page
		View sv = a.findViewById(R.id.sv);
		// A lone ACTION_UP on the scroll container stands for the lifted finger; no down or move
		// events are sent before it.
		sv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> list.getAdapter().getCount() == 6);
		Discover first = (Discover) list.getAdapter().getItem(5);
		assertEquals("first", first.text);

		// a post opens its detail, a picture the viewer at that picture
		View row = list.getChildAt(5);
		list.performItemClick(row, 5, 0);
		// The item click passes the post's id to the detail screen as the discoverId extra.
		assertEquals(first.id, nextStarted(a).getLongExtra("discoverId", 0));
		GridView grid = row.findViewById(R.id.gv_photos);
		waitFor(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent viewer = nextStarted(a);
		assertEquals(PhotoPreviewActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the post's whole comma-joined images string, plus the index of the
		// tapped picture: 1 for the second one.
		assertEquals(PICS, viewer.getStringExtra("images"));
		assertEquals(1, viewer.getIntExtra("image_index", 0));

		// delete removes the post from the list and the backend
		row.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Five of the six posts are left in the backend after the delete.
		assertEquals(5, ((java.util.List<?>) Backend.user("13900070001").get("posts")).size());

		// the screen turns: the restored list is the only one
		ActivityController<PhotoDynamicActivity_> turned = Robolectric.buildActivity(PhotoDynamicActivity_.class, a.getIntent()).setup().recreate();
		waitFor(() -> ((ListView) turned.get().findViewById(R.id.lv_photo_dynamic)).getAdapter().getCount() == 5);
		assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.fragment_layout)).getChildCount());
	}
}
