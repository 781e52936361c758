/*
 * Checks the main screen opened from the launcher intent. The tab bars switch the pager, and
 * setCurrentPage moves it from outside. A logged-in user stays, while the session check sends a
 * stranger to login. The first back press only warns. launch() checks that the launcher resolves
 * to the main activity and waits for the pager's four tabs.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

	private MainActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity_.class.getName(), launcher.getComponent().getClassName());
		MainActivity a = start(MainActivity_.class, launcher);
		ViewPager pager = a.findViewById(R.id.vPager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		return a;
	}

	@Test
	public void opensOnHomeAndEachBarShowsItsTab() throws Exception {
		loginAs("13800000001", "plain123");
		MainActivity a = launch();
		ViewPager pager = a.findViewById(R.id.vPager);
		assertEquals(0, pager.getCurrentItem());
		int[] bars = { R.id.recentcalls_layout, R.id.near_by_layout, R.id.contact_layout, R.id.more_layout, R.id.recentcalls_layout };
		int[] tabs = { 0, 1, 2, 3, 0 };
		// Going backwards clicks the already selected home bar first, then tabs 3, 2, 1 and home
		// again, so each later click moves the page.
		for (int i = bars.length - 1; i >= 0; i--) {
			click(a, bars[i]);
			// The idle wait lets the queued page change run before the check.
			waitFor(() -> true);
			assertEquals(tabs[i], pager.getCurrentItem());
			assertTrue(a.findViewById(bars[i]).isSelected());
		}
		// the home page's "nearby" icon switches to the nearby tab
		MainActivity.setCurrentPage(1);
		// The static call moves the pager without a click on the screen.
		waitFor(() -> true);
		assertEquals(1, pager.getCurrentItem());

		// a logged-in user stays on the main screen
		Thread.sleep(300);
		// The pause gives the session check time to reply; no started intent shows that login
		// wasn't opened.
		waitFor(() -> true);
		assertNull(nextStarted(a));
		assertFalse(a.isFinishing());
	}

	@Test
	public void sessionCheckSendsAStrangerToLogin() throws Exception {
		// No login first, so the session check must start the login screen.
		MainActivity a = launch();
		waitFor(() -> {
			Intent next = nextStarted(a);
			return next != null && next.getComponent().getClassName().equals(LoginActivity_.class.getName());
		});
	}

	@Test
	public void firstBackAsksForASecond() throws Exception {
		loginAs("13800000001", "plain123");
		MainActivity a = launch();
		// the second press within two seconds ends the process (System.exit), which a test can't survive
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Only one press is sent; the toast asks for a second and the screen stays open.
		waitForToast("再按一次退出我是明星");
		assertFalse(a.isFinishing());
	}
}
