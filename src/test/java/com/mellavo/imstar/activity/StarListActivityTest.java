/*
 * Opens each category from the star page's icon grid and checks its title and first page. It then
 * pages the models list by a drag at its end, checks the end-of-data state and its reset, filters
 * by sex and opens a person. The expected ids come from the backend through users(), so the grid
 * must match the backend's order exactly.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.fragment.FragmentStarPage;
import com.mellavo.imstar.fragment.TabTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StarListActivityTest extends TabTest {

	/**
	 * Asks the backend for up to 100 users of one complexType and sex, and passes n on to ids to
	 * get the list the grid is compared with.
	 */
	private static List<Long> users(int type, int sex, int n) throws Exception {
		return ids(api("Index_complex", "pageNo=1&row=100&sex=" + sex + "&complexType=" + type).getJSONArray("data"), "userId", n);
	}

	/** A finger drags the grid at its end and is lifted; then the grid comes to show the ids then. */
	private static void pageOn(GridView g, List<Long> then) {
		// Selecting the last item and waiting until it is visible puts the grid at its end, where
		// a drag should load the next page.
		g.setSelection(g.getCount() - 1);
		waitFor(() -> g.getLastVisiblePosition() == g.getCount() - 1);
		// A drag from y 300 up to y 100 and a lift, at fixed event times 0, 20 and 40.
		g.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 10, 100, 0));
		waitFor(() -> shown(g).equals(then));
	}

	@Test
	public void eachCategoryListsItsUsersPagesFiltersAndOpensAPerson() throws Exception {
		loginAs("13800000001", "plain123");
		GridView icons = find(tab(0, FragmentStarPage.class), R.id.gv_middle);
		int[] titles = { R.string.home_btn_star, R.string.icon_model, R.string.icon_new_star, R.string.icon_popularity };
		StarListActivity a = null;
		// Positions run 0, 2, 3, 1 so that the loop ends on the models list (complexType p + 1 =
		// 2), which the paging checks below use.
		for (int p : new int[] { 0, 2, 3, 1 }) {
			item(icons, p);
			a = start(StarListActivity_.class, nextStarted(main));
			assertEquals(app.getString(titles[p]), ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString());
			List<Long> page = users(p + 1, 2, 10);
			GridView g = a.findViewById(R.id.gv_stars);
			waitFor(() -> shown(g).equals(page));
		}
		// the models are more than a page: a drag at the end of the grid loads the rest
		GridView g = a.findViewById(R.id.gv_stars);
		// More than ten models are needed, yet few enough for one drag to show them all and the
		// next drag to find nothing.
		List<Long> models = users(2, 2, 100), women = users(2, 0, 10);
		assertTrue(models.size() > 10);
		pageOn(g, models);
		StarListActivity list = a;
		Thread.sleep(500); // the drag asked for one page, not for the one past it too
		waitFor(() -> true);
		assertFalse(ReflectionHelpers.<Boolean>getField(list, "noData"));
		// a drag past the last page finds nothing; then a visit elsewhere starts the list again, and it pages again
		pageOn(g, models);
		// After the empty page, noData turns true while pageNo stays at 2.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(list, "noData") && ReflectionHelpers.<Integer>getField(list, "pageNo") == 2);
		away(a, () -> {});
		// The visit away resets the grid to the first ten models, and a new drag loads the rest
		// again.
		waitFor(() -> shown(g).equals(models.subList(0, 10)));
		pageOn(g, models);

		pickSex(a.findViewById(R.id.btn_head_right), R.id.menu_female);
		// Choosing menu_female must show exactly the ids of the sex=0 query.
		waitFor(() -> shown(g).equals(women));
		item(g, 1);
		Intent next = nextStarted(a);
		assertOpened("PersonDetailActivity_", next);
		assertEquals((long) women.get(1), next.getLongExtra("otherUserId", 0));
	}
}
