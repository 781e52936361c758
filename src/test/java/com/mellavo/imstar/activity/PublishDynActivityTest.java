/*
 * Publishes a post with text and five pictures, one from the camera and four from the album. It
 * then checks the toasts, the stored post and its served images, the my-posts list and the public
 * feed.
 */
package com.mellavo.imstar.activity;

import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.model.Discover;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PublishDynActivityTest extends PersonCentreCase {

	@Test
	public void publishTextAndPicturesFromCameraAndAlbum() throws Exception {
		newUser("13900070002");
		String dir = Environment.getExternalStorageDirectory() + "/DCIM/Trip/";
		deviceHas(dir + "a.png", dir + "b.png", dir + "c.png", dir + "d.png");
		PhotoDynamicActivity mine = startFrom(fromPersonCentre(R.id.btn_photos));
		PublishDynActivity a = startFrom(opened(mine, R.id.tv_right));

		// Sending with no text is refused with a toast before anything else is filled in.
		click(a, R.id.tv_right);
		waitForToast("说点什么吧...");

		GridView grid = a.findViewById(R.id.noScrollgridview);
		grid.performItemClick(null, 0, 0);
		inPopup(R.id.item_popupwindows_camera);
		cameraShoots(a);
		// Two entries are the shot and the add cell, which has moved to position 1 for the next
		// tap.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 0);
		inPopup(R.id.item_popupwindows_Photo);
		pickInAlbum(a, 0, 1, 2, 3);
		// five pictures and the "+" cell: two rows, all of them on screen
		waitFor(() -> grid.getAdapter().getCount() == 6);
		// The child count checks that all six cells are laid out, not only that the adapter has
		// them.
		waitFor(() -> grid.getChildCount() == 6);

		type(a, R.id.et_disc, "海边的一天");
		click(a, R.id.tv_right);
		waitForToast("发表成功");
		assertTrue(a.isFinishing());

		List<?> posts = (List<?>) backend.Backend.user("13900070002").get("posts");
		assertEquals(1, posts.size());
		Map<?, ?> post = (Map<?, ?>) posts.get(0);
		assertEquals("海边的一天", post.get("text"));
		String[] urls = ((String) post.get("images")).split(",");
		assertEquals(5, urls.length);
		// Bytes 1 to 3 of a PNG file read "PNG", so each stored URL must serve a real PNG.
		for (String u : urls) assertEquals("PNG", new String(served(u), 1, 3));
		// back in my posts, and in the feed
		away(mine, () -> {});
		// After a round trip away from my posts, the list must hold the new post as its only
		// entry.
		ListView list = mine.findViewById(R.id.lv_photo_dynamic);
		waitFor(() -> list.getAdapter().getCount() == 1 && "海边的一天".equals(((Discover) list.getAdapter().getItem(0)).text));
		JSONObject feed = call("Interactive_showing", "pageNo=1&row=10").getJSONArray("data").getJSONObject(0);
		assertEquals("海边的一天", feed.getString("text"));
	}
}
