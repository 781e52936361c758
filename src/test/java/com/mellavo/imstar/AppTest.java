/*
 * Subclasses get a fresh backend start and the application context before each test. They then
 * drive activities with start, type, click and waitFor, and reach the backend directly through api
 * and loginAs. waitFor is where the main looper runs, so posted callbacks and replies from other
 * threads surface only inside it; settle, away and the tests all depend on it. busy and field read
 * the libraries' private executors by reflection to tell whether their work is done.
 */
package com.mellavo.imstar;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.mellavo.imstar.utils.MD5Utils;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend runs, and replies are waited for as the main looper handles them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Context app;

	@Before
	public void startBackend() {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * When a test ends, waits until the app's background work (AndroidAnnotations, AQuery and the
	 * image loader) is done and what it posted has run. A reply or picture that came while
	 * Robolectric sets up the next test would be laid out before that test has an application.
	 */
	@After
	public void settle() {
		int[] quiet = { 0 };
		// Counts polls in a row that find every pool drained and the main looper idle, resetting
		// to 0 on any work; it returns on the third quiet poll in a row, so work that one task
		// posts for another is not missed.
		waitFor(() -> (quiet[0] = busy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet[0] + 1) > 2);
	}

	private static boolean busy() {
		// engine is null until the image loader has been set up, and the pools that hang off it
		// are then skipped.
		Object engine = field(ImageLoader.class, ImageLoader.getInstance(), "engine");
		Object[] pools = { BackgroundExecutor.DEFAULT_EXECUTOR, field(AbstractAjaxCallback.class, null, "fetchExe"),
				engine == null ? null : field(engine.getClass(), engine, "taskExecutor"),
				engine == null ? null : field(engine.getClass(), engine, "taskExecutorForCachedImages"),
				engine == null ? null : field(engine.getClass(), engine, "taskDistributor") };
		for (Object p : pools)
			if (p instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) p).getCompletedTaskCount() < ((ThreadPoolExecutor) p).getTaskCount()) return true;
		return false;
	}

	/** A private field of a library's object o, or a static one when o is null. */
	private static Object field(Class<?> c, Object o, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// A field missing from a library makes the test fail here instead of reading as idle.
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until cond holds (AQuery and @Background work on other threads). */
	protected static void waitFor(BooleanSupplier cond) {
		// Gives up after 15 s with "timed out". The looper is idled before each check, so a cond
		// that already holds returns after one pass, which is what waitFor(() -> true) relies on.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** The next activity that a started one asked for. */
	protected static Intent nextStarted(Activity a) {
		// This removes the intent from the shadow's record, so a second call returns the next one
		// or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The host's part: a goes to the background while another screen runs, and comes back. */
	protected static void away(Activity a, Runnable other) {
		Instrumentation in = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		in.callActivityOnPause(a);
		other.run();
		in.callActivityOnResume(a);
		waitFor(() -> true);
	}

	/**
	 * The host's part when a screen is gone: its window is removed. A captcha countdown ticks on for
	 * two minutes, and a tick that laid out a window while Robolectric sets up a later test would
	 * fail that test.
	 */
	protected static void closeWindow(Activity a) {
		a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns false when the view has no click listener, so this also proves the
		// view is wired.
		assertTrue(v.performClick());
	}

	/** Calls the backend as the app does (a form POST to api/<name>) and gives its reply. */
	protected static JSONObject api(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app.example/api/" + name).openConnection();
		c.setDoOutput(true);
		// setDoOutput makes the request a POST; form must already be a key=value&key=value string,
		// since it is written exactly as given.
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Logs a user in through the backend, and saves the session under the keys the login screen uses. */
	protected long loginAs(String userName, String pass) throws Exception {
		// The backend takes the password as its MD5 hash, as the app sends it; login set to 1
		// marks the saved session as logged in.
		JSONObject data = api("Login_login", "userName=" + userName + "&pass=" + MD5Utils.MD5(pass)).getJSONObject("data");
		PreferenceUtil.saveLongValue(app, "userId", data.getLong("id"));
		PreferenceUtil.saveStringValue(app, "sessionId", data.getString("sessionId"));
		PreferenceUtil.saveIntValue(app, "login", 1);
		return data.getLong("id");
	}
}
