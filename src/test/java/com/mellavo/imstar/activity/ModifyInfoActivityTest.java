/*
 * Checks the profile-editing screen reached from the person centre. The flow registers a fresh
 * account, logs it in, starts the main screen and switches it to its fourth page, then clicks the
 * head entry to get the Intent that starts the edit screen. The test toggles the pay-to-view
 * switch twice, checking the shown status and the backend's canReadPrivate flag after each click.
 * It then clicks the remaining entries to see which screen each one starts. The helpers are static
 * and package-visible, so PersonalFileActivityTest imports them.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.fragment.FragmentPersonCenter;
import com.mellavo.imstar.manager.UserInfoManager;

import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModifyInfoActivityTest extends AppTest {

	/** A fresh account (the backend's state is shared by all tests); its password is secret1. */
	static String newUser() throws Exception {
		// The name is "137" plus the random number zero-padded to eight digits, always eleven
		// characters: a random value of 0.0000123 gives 1230, so the name is "13700001230". The
		// assertion below needs the registration to answer code 1.
		String name = "137" + String.format("%08d", (long) (Math.random() * 1e8));
		assertEquals(1, api("Login_regist", "userName=" + name + "&pass=secret1").getInt("code"));
		return name;
	}

	/** The person centre tab (3) of the main screen, once it holds my profile. */
	static View personCentre(long id) {
		MainActivity a = start(MainActivity_.class, new Intent(Intent.ACTION_MAIN));
		// Clicking only after the pager has an adapter keeps the click from reaching a pager with
		// no pages.
		waitFor(() -> ((ViewPager) a.findViewById(R.id.vPager)).getAdapter() != null);
		click(a, R.id.more_layout);
		// Checking the id rules out user info left behind by an earlier login. The fragment and
		// its view are re-fetched on each poll because both can still be null when the page has
		// not been built yet.
		waitFor(() -> UserInfoManager.getInstance().getUserInfo() != null && UserInfoManager.getInstance().getUserInfo().id == id
				&& centre(a) != null && centre(a).getView() != null);
		View root = centre(a).getView();
		// The root is returned only once layout_top is visible, so callers click entries on a page
		// that is showing.
		waitFor(() -> root.findViewById(R.id.layout_top).getVisibility() == View.VISIBLE);
		return root;
	}

	static FragmentPersonCenter centre(MainActivity a) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// position 3 is the fourth tab. The lookup gives null until that page has been created.
		return (FragmentPersonCenter) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":3");
	}

	/** Clicks an entry of the person centre and gives the Intent it started, for screen cls. */
	static Intent open(View root, int id, Class<?> cls) {
		// performClick returns true only if the view has a click listener, so an entry with no
		// handler fails here, before any Intent is looked for.
		assertTrue(root.findViewById(id).performClick());
		Intent next = nextStarted((Activity) root.getContext());
		// The component class name is compared, so callers must pass the class the Intent really
		// names, such as the generated ModifyInfoActivity_.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void payToViewSwitchFlipsInTheBackendAndEntriesOpenTheirScreens() throws Exception {
		String name = newUser();
		long id = loginAs(name, "secret1");
		Intent intent = open(personCentre(id), R.id.person_head_layout, ModifyInfoActivity_.class);
		ModifyInfoActivity a = start(ModifyInfoActivity_.class, intent);
		View box = a.findViewById(R.id.check_box);
		TextView status = a.findViewById(R.id.tv_status);
		// A new account starts with the box selected, which matches canReadPrivate 0 as it is
		// checked after the second toggle.
		assertTrue(box.isSelected());
		assertEquals("不可付费查看", status.getText().toString());

		click(a, R.id.modify_can_see_layout);
		// Each click toggles the switch. The wait covers the backend round trip, after which the
		// flag reads 1, then 0 after the second click.
		waitFor(() -> !box.isSelected());
		assertEquals("可付费查看开启", status.getText().toString());
		assertEquals(1, Backend.user(name).get("canReadPrivate"));
		click(a, R.id.modify_can_see_layout);
		waitFor(box::isSelected);
		assertEquals("不可付费查看", status.getText().toString());
		assertEquals(0, Backend.user(name).get("canReadPrivate"));

		click(a, R.id.modify_my_detail);
		Intent detail = nextStarted(a);
		assertEquals(PersonDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getLongExtra("otherUserId", 0));
		// Opening the detail leaves the edit screen running, while the head entry finishes it. The
		// password entry is still clicked on the finishing activity, and its Intent is still
		// recorded.
		assertFalse(a.isFinishing());
		click(a, R.id.modify_head_info);
		assertEquals(UpLoadHeadActivity_.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		click(a, R.id.modify_password);
		assertEquals(ModifyPassWordActivity_.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
