/*
 * Checks that the web page screen opens from two places, the eighth home icon and the person
 * centre's task-centre entry. Each time it must show the expected header title and WebView URL,
 * and both tests go through shows, which checks the intent's target before starting it.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;

import org.junit.Test;

import static com.mellavo.imstar.activity.ModifyInfoActivityTest.newUser;
import static com.mellavo.imstar.activity.ModifyInfoActivityTest.open;
import static com.mellavo.imstar.activity.ModifyInfoActivityTest.personCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTest {

	/** Starts the page as it was asked for and checks its title and the URL its WebView was asked to load. */
	private static WebActivity shows(Intent intent, String title, String url) {
		// Checked before start so that a wrong target fails on the class name, not on a missing
		// view.
		assertEquals(WebActivity_.class.getName(), intent.getComponent().getClassName());
		WebActivity a = start(WebActivity_.class, intent);
		assertEquals(title, ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString());
		// getLastLoadedUrl records the URL that loadUrl was asked for, not a page that was
		// fetched.
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		return a;
	}

	@Test
	public void homeIconMoreOpensTheMorePage() throws Exception {
		loginAs("13800000001", "plain123");
		MainActivity m = start(MainActivity_.class, new Intent(Intent.ACTION_MAIN));
		// Position 7 exists only once the grid holds eight icons, which may happen after start
		// returns.
		waitFor(() -> m.findViewById(R.id.gv_middle) != null && ((GridView) m.findViewById(R.id.gv_middle)).getCount() > 7);
		GridView icons = m.findViewById(R.id.gv_middle);
		// performItemClick returns true only when the grid has an item click listener.
		assertTrue(icons.performItemClick(icons.getChildAt(7), 7, 7));
		WebActivity a = shows(nextStarted(m), "更多", "http://www.star-portal.example/api/More_indexMore");
		click(a, R.id.btn_head_left);
		assertTrue(a.isFinishing());
	}

	@Test
	public void personCentreOpensTheTaskCentre() throws Exception {
		long id = loginAs(newUser(), "secret1");
		shows(open(personCentre(id), R.id.layout_task_center, WebActivity_.class), "任务中心", "http://www.host.example/api/More_taskCenter");
	}
}
