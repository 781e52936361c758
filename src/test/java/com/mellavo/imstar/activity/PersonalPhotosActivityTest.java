/*
 * Drives the personal-photos screen from start to save. It seeds two picture URLs on a new user,
 * then adds one picture with the camera and one from the album, deletes one and opens the preview
 * twice. Finally it saves and checks what the backend stored. Each change to the grid starts
 * uploads, and the save button is enabled again only once they finish, so every step waits on that
 * button before the next.
 */
package com.mellavo.imstar.activity;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Environment;
import android.widget.GridView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.bean.Photo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PersonalPhotosActivityTest extends PersonCentreCase {

	private static final String P1 = "http://img01.app.example/upload/seed_a1_YM0000.png", P2 = "http://img01.app.example/upload/seed_a2_YM0000.png";

	@Test
	public void addByCameraAndAlbumDeleteAndSave() throws Exception {
		newUser("13900070003");
		call("Member_modifyImagePics", "imagePics=" + P1 + "," + P2);
		String dir = Environment.getExternalStorageDirectory() + "/Pictures/Album7/";
		deviceHas(dir + "x.png", dir + "y.png");
		PersonalPhotosActivity a = startFrom(fromPersonCentre(R.id.layout_personal_images));
		GridView grid = a.findViewById(R.id.gv_images);
		// Three cells are the two seeded pictures plus the add cell at position 2, which the next
		// click uses to open the picker popup.
		waitFor(() -> grid.getChildCount() == 3);
		assertEquals(P2, ((Photo) grid.getAdapter().getItem(1)).imgPath);

		grid.performItemClick(null, 2, 0);
		inPopup(R.id.item_popupwindows_camera);
		cameraShoots(a);
		waitFor(() -> grid.getChildCount() == 4 && a.findViewById(R.id.btn_save).isEnabled());
		// After the camera shot, the add cell has moved on to position 3.
		grid.performItemClick(null, 3, 0);
		inPopup(R.id.item_popupwindows_Photo);
		pickInAlbum(a, 1);
		waitFor(() -> grid.getChildCount() == 5 && a.findViewById(R.id.btn_save).isEnabled());
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing()); // two uploads, and no progress left open

		// delete mode: a tap removes the first picture
		click(a, R.id.btn_head_right);
		grid.performItemClick(null, 0, 0);
		click(a, R.id.btn_head_right);
		// This is checked straight after leaving delete mode, before any upload reply can enable
		// the button again.
		assertFalse(a.findViewById(R.id.btn_save).isEnabled()); // the pictures left are uploading again
		// Four cells are the three pictures left plus the add cell.
		waitFor(() -> grid.getChildCount() == 4 && a.findViewById(R.id.btn_save).isEnabled());

		// Activity keeps its Instrumentation in the private mInstrumentation field. Reading it by
		// reflection lets the test pause and resume this same instance, as a return from the
		// preview does.
		Instrumentation device = ReflectionHelpers.getField(a, "mInstrumentation");
		for (int look = 0; look < 2; look++) { // a look at a picture and back, twice at once: the pictures upload again each time
			grid.performItemClick(null, 0, 0);
			assertEquals(PhotoPreviewActivity.class.getName(), nextStarted(a).getComponent().getClassName());
			device.callActivityOnPause(a);
			device.callActivityOnResume(a);
		}
		waitFor(() -> a.findViewById(R.id.btn_save).isEnabled());
		Thread.sleep(500); // and the first look's late replies
		waitFor(() -> true);
		click(a, R.id.btn_save);
		waitForToast("保存成功");
		assertTrue(a.isFinishing());
		// The saved list must have exactly three entries, one of them P2, and the other two must
		// be served as files.
		List<String> pics = Arrays.asList(((String) Backend.user("13900070003").get("imagePics")).split(","));
		assertEquals(3, pics.size());
		Set<String> uploaded = new HashSet<>(pics);
		assertTrue(uploaded.remove(P2));
		// Each remaining URL is fetched with YM0000 replaced by 240X240. Bytes 1 to 3 of a PNG
		// file spell "PNG", so a real PNG must be served under that name.
		for (String u : uploaded) assertEquals("PNG", new String(served(u.replace("YM0000", "240X240")), 1, 3));
	}
}
