/*
 * Base for tests of screens opened from the person centre, where the test plays the device's part:
 * picture files on disk, rows in a media provider, the camera's reply, a user in the album picker
 * and taps on the bottom sheet. A subclass calls newUser first, because call and fromPersonCentre
 * read the id it stores in me and the session that loginAs saved. deviceHas must run before an
 * album pick so the picker finds rows, and cameraShoots or pickInAlbum must follow the click that
 * started the camera or picker.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.DeviceMedia;
import com.mellavo.imstar.R;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens reached from the person centre (MainActivity_'s tab 3), each test as a new user; the device's part. */
abstract class PersonCentreCase extends AppTest {

	/**
	 * Set only by newUser, from loginAs's answer; call sends it and fromPersonCentre waits for
	 * user info carrying this id.
	 */
	protected long me;
	protected MainActivity main;

	/** A fresh process: the app's shared picture selection starts empty. */
	@Before
	public void freshSelection() {
		// checkList is static on ImageChooseBaseActivity, so without clearing it, pictures chosen
		// in one test would still count as chosen in the next test run in the same JVM.
		ImageChooseBaseActivity.checkList.clear();
	}

	protected void newUser(String name) throws Exception {
		// The registration's answer is ignored, so a name that already exists still goes on to log
		// in with the same password.
		api("Login_regist", "userName=" + name + "&pass=pw1234");
		// Clearing the held user info makes the wait in fromPersonCentre succeed only on info
		// loaded after this login.
		UserInfoManager.getInstance().setUserInfo(null);
		me = loginAs(name, "pw1234");
	}

	protected JSONObject call(String name, String form) throws Exception {
		// The form follows the session fields: with me = 10005 and form "a=1", the request body is
		// "userId=10005&sessionId=<stored id>&a=1".
		return api(name, "userId=" + me + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId") + "&" + form);
	}

	/** Launches the app, opens the person centre, waits for my info and clicks an entry: the Intent it started. */
	protected Intent fromPersonCentre(int entry) {
		main = start(MainActivity_.class, null);
		ViewPager pager = main.findViewById(R.id.vPager);
		// Waiting for all four pages ensures the person-centre tab exists before more_layout is
		// clicked.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		click(main, R.id.more_layout);
		waitFor(() -> UserInfoManager.getInstance().getUserInfo() != null && UserInfoManager.getInstance().getUserInfo().id == me);
		return opened(main, entry);
	}

	protected static Intent opened(Activity a, int id) {
		click(a, id);
		Intent[] next = new Intent[1];
		// nextStarted is polled because the click's work may start the next screen later. The
		// one-element array carries the found Intent out of the lambda, which can only capture
		// effectively final locals.
		waitFor(() -> (next[0] = nextStarted(a)) != null);
		return next[0];
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startFrom(Intent intent) throws Exception {
		// The class comes from the Intent's component, so a test starts whatever the previous step
		// opened. The cast is unchecked, so a wrong T fails only at the caller's assignment.
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** A real picture file, as the camera or the gallery leaves it on the device. */
	protected static void picture(File f, int rgb) throws Exception {
		// Making the parent folders first lets paths in folders that do not exist yet be written.
		f.getParentFile().mkdirs();
		BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
		ImageIO.write(im, "png", f);
	}

	/** The device's pictures: files, and their rows in its media store. */
	protected Uri[] deviceHas(String... paths) throws Exception {
		Robolectric.buildContentProvider(DeviceMedia.class).create("media");
		Uri[] uris = new Uri[paths.length];
		for (int i = 0; i < paths.length; i++) {
			// Adding i * 0x2000 to the colour makes each path's picture differ. DATE_ADDED rises
			// by one per path, so later paths are the newer rows.
			picture(new File(paths[i]), 0x3366CC + i * 0x2000);
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, paths[i]);
			v.put(MediaStore.Images.Media.DATE_ADDED, 1700000000 + i);
			// Each insert goes through the resolver to the DeviceMedia provider registered just
			// above. The returned Uri identifies that row for the test.
			uris[i] = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		return uris;
	}

	/** The camera's part: it writes the shot where the app asked, and answers OK. */
	protected static void cameraShoots(Activity a) throws Exception {
		Intent cam = nextStarted(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The shot is written at the path in EXTRA_OUTPUT before the OK result is delivered, so
		// the app finds a real file when it handles the result.
		picture(new File(cam.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), 0xCC3333);
		away(a, () -> shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null));
	}

	/** A user in the app's album picker that a opened: the first folder, the pictures at these positions, finish. */
	protected static void pickInAlbum(Activity a, int... positions) {
		Intent pick = nextStarted(a);
		away(a, () -> {
			ImagesActivity p = start(ImagesActivity.class, pick);
			((AdapterView<?>) p.findViewById(R.id.listview)).performItemClick(null, 0, 0);
			for (int i : positions) ((AdapterView<?>) p.findViewById(R.id.gridview)).performItemClick(null, i, 0);
			click(p, R.id.ok_button);
			assertTrue(p.isFinishing());
			// The picker's own result code and Intent are handed to a, as the system would do when
			// the picker closes.
			shadowOf(a).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		});
	}

	/** Taps a button of the bottom sheet (camera / album / cancel) that is showing. */
	protected static void inPopup(int id) {
		// The latest popup is read from the application's shadow, and the assertion fails if it
		// has already been dismissed.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		assertTrue(w.getContentView().findViewById(id).performClick());
	}

	/** The bytes the backend serves at a picture's URL. */
	protected static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// readAllBytes reads the whole response, so the caller can compare it byte for byte
			// with the uploaded file.
			return in.readAllBytes();
		}
	}
}
