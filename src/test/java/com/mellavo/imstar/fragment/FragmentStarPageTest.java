package com.mellavo.imstar.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ScrollView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.AuditionsActivity_;
import com.mellavo.imstar.activity.JoinAuditionsActivity_;
import com.mellavo.imstar.activity.PersonDetailActivity_;
import com.mellavo.imstar.activity.StarListActivity_;
import com.mellavo.imstar.activity.WebActivity_;
import com.mellavo.imstar.model.Complex;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentStarPageTest extends TabTest {

	private static JSONArray models(int sex, int row) throws Exception {
		return api("Index_complex", "pageNo=1&row=" + row + "&sex=" + sex + "&complexType=2").getJSONArray("data");
	}

	@Test
	public void homeListsModelsAndEachIconOpensItsScreen() throws Exception {
		loginAs("13800000001", "plain123");
		FragmentStarPage f = tab(0, FragmentStarPage.class);
		GridView users = find(f, R.id.gv_bottom), icons = find(f, R.id.gv_middle);
		List<Long> first = ids(models(2, 9));
		waitFor(() -> shown(users).equals(first));

		item(users, 2);
		Intent next = nextStarted(main);
		assertOpened(PersonDetailActivity_.class, next);
		assertEquals((long) first.get(2), next.getLongExtra("otherUserId", 0));

		int[] titles = { R.string.home_btn_star, R.string.icon_model, R.string.icon_new_star, R.string.icon_popularity };
		for (int p = 0; p < 4; p++) {
			item(icons, p);
			next = nextStarted(main);
			assertOpened(StarListActivity_.class, next);
			assertEquals(p, next.getIntExtra("pisition", -1));
			assertEquals(titles[p], next.getIntExtra("title", 0));
		}
		item(icons, 4);
		assertOpened(AuditionsActivity_.class, nextStarted(main));
		item(icons, 5);
		assertOpened(JoinAuditionsActivity_.class, nextStarted(main));
		item(icons, 7);
		next = nextStarted(main);
		assertOpened(WebActivity_.class, next);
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
		ScrollView sv = find(f, R.id.sv);
		List<Long> all = ids(models(2, 100));
		assertTrue(all.size() > 9);
		waitFor(() -> users.getCount() == 9);
		drag(sv, 300, 200, 100, 100);
		waitFor(() -> shown(users).equals(all));

		pickSex(find(f, R.id.btn_head_right), R.id.menu_man);
		List<Long> men = ids(models(1, 9));
		waitFor(() -> shown(users).equals(men));
		for (int i = 0; i < users.getCount(); i++) assertEquals(1, (int) ((Complex) users.getItemAtPosition(i)).sex);
	}
}
