/*
 * Shared base for the tab tests. tab launches the main screen with the launcher intent, waits for
 * its four-page pager, taps a bottom bar button and returns that page's fragment, keeping the
 * activity in main for later nextStarted calls. The other helpers tap list items and popup menu
 * entries, send drag gestures, and turn backend replies and list contents into id lists to
 * compare.
 */
package com.mellavo.imstar.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.MainActivity;
import com.mellavo.imstar.activity.MainActivity_;
import com.mellavo.imstar.model.BaseItem;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tests of the main screen's tabs: the screen is launched as the launcher does and the tab's bar tapped. */
public abstract class TabTest extends AppTest {

	protected MainActivity main;

	protected <T extends Fragment> T tab(int index, Class<T> cls) {
		// Each call starts a new main screen, so main is always the one that holds the returned
		// fragment.
		main = start(MainActivity_.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		ViewPager pager = main.findViewById(R.id.vPager);
		// The adapter may be set after start returns, so the tap waits until all four pages exist.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		// Index 0 to 3 picks the bar button, and this order must match the pager's page order.
		click(main, new int[] { R.id.recentcalls_layout, R.id.near_by_layout, R.id.contact_layout, R.id.more_layout }[index]);
		waitFor(() -> pager.getCurrentItem() == index);
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
		// finds the page without going through the adapter.
		return cls.cast(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index));
	}

	protected static <V extends View> V find(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	protected static void item(AdapterView<?> list, int pos) {
		// Acts as a user tap: the on-screen child for pos together with the adapter's id for it. A
		// pos that is off screen passes a null view.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
	}

	/** Picks R.id.menu_all / menu_man / menu_female in the popup of the header's filter button. */
	protected static void pickSex(View headerButton, int menuId) {
		headerButton.performClick();
		// The menu is looked up in Robolectric's latest popup window, so the filter's popup must
		// be the last one shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(menuId).performClick();
	}

	/** A finger put down on v at the first y, moved to the next ones and lifted at the last. */
	protected static void drag(View v, float... ys) {
		for (int i = 0; i < ys.length; i++) {
			// For n values, event 0 is DOWN, the last is UP and the rest are MOVE. For example,
			// 50, 60, 200, 400, 400 gives three moves and lifts at 400.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 20 ms apart from down time 0, all at x 10.
			MotionEvent e = MotionEvent.obtain(0, i * 20, action, 10, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** name: the simple name of an activity of com.mellavo.imstar.activity. */
	protected static void assertOpened(String name, Intent intent) {
		assertEquals("com.mellavo.imstar.activity." + name, intent.getComponent().getClassName());
	}

	/** The ids of the users or posts a list shows (header and footer rows left out). */
	protected static List<Long> shown(AdapterView<?> list) {
		List<Long> l = new ArrayList<>();
		// Only BaseItem entries count, so header and footer rows or any other type are skipped.
		for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i) instanceof BaseItem) l.add(((BaseItem) list.getItemAtPosition(i)).id);
		return l;
	}

	/** The first n values of a key of a backend reply's list. */
	protected static List<Long> ids(JSONArray a, String key, int n) throws Exception {
		List<Long> l = new ArrayList<>();
		// With fewer than n entries, a shorter list is returned rather than an error.
		for (int i = 0; i < Math.min(n, a.length()); i++) l.add(a.getJSONObject(i).getLong(key));
		return l;
	}
}
