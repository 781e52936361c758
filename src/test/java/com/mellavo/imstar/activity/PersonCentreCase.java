package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.manager.UserInfoManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.mellavo.imstar.DeviceMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests of screens opened from the person centre (MainActivity_'s tab 3), each as a fresh user. */
abstract class PersonCentreCase extends AppTest {

	protected long me;
	protected String session;
	protected MainActivity main;

	/** A fresh process: the app's shared picture selection starts empty. */
	@org.junit.Before
	public void freshSelection() {
		ImageChooseBaseActivity.checkList.clear();
	}

	/** The host's part around another screen: a goes to the background while it runs and comes back after. */
	protected static void away(Activity a, Runnable other) {
		android.app.Instrumentation in = ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation();
		in.callActivityOnPause(a);
		other.run();
		in.callActivityOnResume(a);
		waitFor(() -> true);
	}

	/** Registers and logs in a new user (nothing of an earlier test is kept by the app). */
	protected void newUser(String name) throws Exception {
		api("Login_regist", "userName=" + name + "&pass=pw1234");
		UserInfoManager.getInstance().setUserInfo(null);
		me = loginAs(name, "pw1234");
		session = com.mellavo.imstar.utils.PreferenceUtil.readStringValue(app, "sessionId");
	}

	protected JSONObject call(String name, String form) throws Exception {
		return api(name, "userId=" + me + "&sessionId=" + session + "&" + form);
	}

	/** Launches the app, opens the person centre tab, waits for my info and clicks an entry: the Intent it started. */
	protected Intent fromPersonCentre(int entry) {
		main = start(MainActivity_.class, null);
		ViewPager pager = main.findViewById(R.id.vPager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		click(main, R.id.more_layout);
		waitFor(() -> UserInfoManager.getInstance().getUserInfo() != null && UserInfoManager.getInstance().getUserInfo().id == me);
		return opened(main, entry);
	}

	/** Clicks a view and gives the Intent of the screen it opened. */
	protected static Intent opened(Activity a, int id) {
		click(a, id);
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(a)) != null);
		return next[0];
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startFrom(Intent intent) throws Exception {
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Writes a real picture file, as the camera or the gallery would leave it on the device. */
	protected static String picture(File f, int rgb) throws Exception {
		f.getParentFile().mkdirs();
		BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
		ImageIO.write(im, "png", f);
		return f.getPath();
	}

	/** The device's pictures: files in the media store (as MediaStore.Images.Media rows). */
	protected Uri[] deviceHas(String... paths) throws Exception {
		Robolectric.buildContentProvider(DeviceMedia.class).create("media");
		Uri[] uris = new Uri[paths.length];
		for (int i = 0; i < paths.length; i++) {
			picture(new File(paths[i]), 0x3366CC + i * 0x2000);
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, paths[i]);
			v.put(MediaStore.Images.Media.DATE_ADDED, 1700000000 + i);
			uris[i] = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		return uris;
	}

	/** The camera's part: it writes the shot where the app asked and answers OK. */
	protected static void cameraShoots(Activity a) throws Exception {
		Intent cam = nextStarted(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()), 0xCC3333);
		away(a, () -> shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null));
	}

	/** Runs the app's album picker that a opened: the first folder, the pictures at these positions, finish. */
	protected static void pickInAlbum(Activity a, int... positions) {
		Intent pick = nextStarted(a);
		away(a, () -> {
			ImagesActivity p = start(ImagesActivity.class, pick);
			((AdapterView<?>) p.findViewById(R.id.listview)).performItemClick(null, 0, 0);
			for (int i : positions) ((AdapterView<?>) p.findViewById(R.id.gridview)).performItemClick(null, i, 0);
			click(p, R.id.ok_button);
			assertTrue(p.isFinishing());
			shadowOf(a).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		});
	}

	/** The bytes the backend serves at an uploaded picture's URL. */
	protected static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Taps a button of the bottom sheet (camera / album / cancel) that is showing. */
	protected static void inPopup(int id) {
		android.widget.PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		org.junit.Assert.assertTrue(w.isShowing());
		org.junit.Assert.assertTrue(w.getContentView().findViewById(id).performClick());
	}
}
