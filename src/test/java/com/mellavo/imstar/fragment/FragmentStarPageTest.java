/*
 * Tests the home tab. The bottom grid must list the first nine users the backend ranks for
 * complexType 2, and tapping one opens that profile. Middle icons 4 to 7 open their screens or
 * switch the pager. Dragging the scroll view loads the rest of the list, and a sex filter then
 * reloads it with men only. models gives the expected ids for a sex and a count.
 */
package com.mellavo.imstar.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.model.Complex;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentStarPageTest extends TabTest {

	private static List<Long> models(int sex, int n) throws Exception {
		// One page of up to 100 is asked for and cut to n, so the same call gives both the first
		// page and the whole list.
		return ids(api("Index_complex", "pageNo=1&row=100&sex=" + sex + "&complexType=2").getJSONArray("data"), "userId", n);
	}

	@Test
	public void homeListsModelsAndEachIconOpensItsScreen() throws Exception {
		loginAs("13800000001", "plain123");
		FragmentStarPage f = tab(0, FragmentStarPage.class);
		GridView users = find(f, R.id.gv_bottom), icons = find(f, R.id.gv_middle);
		List<Long> first = models(2, 9);
		waitFor(() -> shown(users).equals(first));
		// The grid has no header row, so position 2 is first.get(2).
		item(users, 2);
		Intent next = nextStarted(main);
		assertOpened("PersonDetailActivity_", next);
		assertEquals((long) first.get(2), next.getLongExtra("otherUserId", 0));

		// icons 0 to 3: StarListActivityTest
		item(icons, 4);
		assertOpened("AuditionsActivity_", nextStarted(main));
		item(icons, 5);
		assertOpened("JoinAuditionsActivity_", nextStarted(main));
		item(icons, 7);
		next = nextStarted(main);
		assertOpened("WebActivity_", next);
		assertEquals("http://www.star-portal.example/api/More_indexMore", next.getStringExtra("url"));
		assertEquals("更多", next.getStringExtra("title"));
		item(icons, 6);
		ViewPager pager = main.findViewById(R.id.vPager);
		waitFor(() -> pager.getCurrentItem() == 1);
	}

	@Test
	public void loadMoreContinuesTheListAndASexReloadsIt() throws Exception {
		loginAs("13800000001", "plain123");
		FragmentStarPage f = tab(0, FragmentStarPage.class);
		GridView users = find(f, R.id.gv_bottom);
		List<Long> all = models(2, 100), men = models(1, 9);
		assertTrue(all.size() > 9);
		// The first load shows nine users.
		waitFor(() -> users.getCount() == 9);
		// A finger drawn up the scroll view from y 300 to 100 reaches the bottom and loads more.
		drag(find(f, R.id.sv), 300, 200, 100, 100);
		waitFor(() -> shown(users).equals(all));

		pickSex(find(f, R.id.btn_head_right), R.id.menu_man);
		waitFor(() -> shown(users).equals(men));
		// Every user shown after the men filter must have sex 1.
		for (int i = 0; i < users.getCount(); i++) assertEquals(1, (int) ((Complex) users.getItemAtPosition(i)).sex);
	}
}
