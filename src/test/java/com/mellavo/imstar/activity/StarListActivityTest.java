package com.mellavo.imstar.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.fragment.FragmentStarPage;
import com.mellavo.imstar.fragment.TabTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StarListActivityTest extends TabTest {

	private static List<Long> users(int type, int sex, int n) throws Exception {
		return ids(api("Index_complex", "pageNo=1&row=100&sex=" + sex + "&complexType=" + type).getJSONArray("data"), "userId", n);
	}

	@Test
	public void eachCategoryListsItsUsersPagesFiltersAndOpensAPerson() throws Exception {
		loginAs("13800000001", "plain123");
		GridView icons = find(tab(0, FragmentStarPage.class), R.id.gv_middle);
		int[] titles = { R.string.home_btn_star, R.string.icon_model, R.string.icon_new_star, R.string.icon_popularity };
		StarListActivity a = null;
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
		List<Long> models = users(2, 2, 100), women = users(2, 0, 10);
		assertTrue(models.size() > 10);
		g.setSelection(g.getCount() - 1);
		waitFor(() -> g.getLastVisiblePosition() == g.getCount() - 1);
		drag(g, 300, 200, 100, 100);
		waitFor(() -> shown(g).equals(models));

		pickSex(a.findViewById(R.id.btn_head_right), R.id.menu_female);
		waitFor(() -> shown(g).equals(women));
		item(g, 1);
		Intent next = nextStarted(a);
		assertOpened("PersonDetailActivity_", next);
		assertEquals((long) women.get(1), next.getLongExtra("otherUserId", 0));
	}
}
