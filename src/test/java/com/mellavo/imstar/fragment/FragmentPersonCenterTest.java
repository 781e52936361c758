/*
 * Tests the person centre tab with a user logged in and with nobody logged in. Logged in, the
 * header must show the star number, nickname and level badge. Each entry is then tapped and the
 * screen it starts is checked, and the entries that ask the backend first are also tried against a
 * failing server. opened keeps the last started intent so that its extras can be read after the
 * loop or after waitStarted.
 */
package com.mellavo.imstar.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FragmentPersonCenterTest extends TabTest {

	private Intent opened;

	/**
	 * nextStarted is read inside the wait because entries that ask the backend first start their
	 * screen only once the reply arrives.
	 */
	private Intent waitStarted() {
		waitFor(() -> (opened = nextStarted(main)) != null);
		return opened;
	}

	@Test
	public void showsTheUserAndEachEntryOpensItsScreen() throws Exception {
		loginAs("13800000002", "star1234");
		FragmentPersonCenter f = tab(3, FragmentPersonCenter.class);
		waitFor(() -> ((TextView) find(f, R.id.tv_user_id)).getText().toString().equals("星号：10002"));
		assertEquals("林晓星", ((TextView) find(f, R.id.tv_nick_name)).getText().toString());
		// getCreatedFromResId tells which drawable the badge was built from.
		assertEquals(R.drawable.v3, shadowOf(find(f, R.id.icon_star_level).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, find(f, R.id.btn_login).getVisibility());

		int[] entries = { R.id.person_head_layout, R.id.btn_my_package, R.id.btn_person_info, R.id.btn_photos, R.id.btn_attentions,
				R.id.layout_personal_images, R.id.layout_set_price, R.id.layout_renzheng, R.id.layout_about, R.id.layout_task_center };
		String[] screens = { "ModifyInfoActivity_", "DealInfosActivity_", "PersonalFileActivity_", "PhotoDynamicActivity_", "AttentionActivity_",
				"PersonalPhotosActivity_", "SetPriceActivity_", "RealNameAuthActivity_", "AboutUsActivity_", "WebActivity_" };
		// The two arrays pair up by index. The loop leaves the last intent, the task centre's, in
		// opened for the extras checks.
		for (int i = 0; i < entries.length; i++) {
			find(f, entries[i]).performClick();
			assertOpened(screens[i], opened = nextStarted(main));
		}
		assertEquals("http://www.host.example/api/More_taskCenter", opened.getStringExtra("url"));
		assertEquals("任务中心", opened.getStringExtra("title"));

		// these ask the backend first: not in the audition yet; a star verification (type 2) on file
		find(f, R.id.layout_join_auditions).performClick();
		// The user is not in the audition yet, so the join entry leads to the join screen.
		assertOpened("JoinAuditionsActivity_", waitStarted());
		find(f, R.id.layout_hot).performClick();
		assertOpened("AuthHotActivity_", waitStarted());
		// The verification type on file, 2, is handed on to the screen.
		assertEquals(2, opened.getIntExtra("verifyIdType", 0));
		find(f, R.id.layout_model).performClick();
		// The model entry stands for a type other than the one on file, so it gives this toast and
		// no screen.
		waitForToast("您已经申请过一种认证方式");

		// the server failing: the code's own message
		Backend.fail("Audition_myJoinStatus");
		find(f, R.id.layout_join_auditions).performClick();
		waitForToast(app.getString(R.string.msg_text_server_error));
		// The toast record is cleared so the second wait cannot pass on the first, identical
		// toast.
		ShadowToast.reset();
		Backend.fail("Verify_starVerifyStatus");
		find(f, R.id.layout_hot).performClick();
		waitForToast(app.getString(R.string.msg_text_server_error));
		assertNull(nextStarted(main));
	}

	@Test
	public void withNobodyLoggedInItShowsTheLoginButtonAndEntriesSaySo() throws Exception {
		UserInfoManager.getInstance().setUserInfo(null); // as at a fresh start
		FragmentPersonCenter f = tab(3, FragmentPersonCenter.class);
		// Consuming this intent here means the later nextStarted checks see only what the taps
		// start.
		assertOpened("LoginActivity_", waitStarted()); // the main screen's session check
		assertEquals(View.VISIBLE, find(f, R.id.btn_login).getVisibility());
		assertEquals(View.GONE, find(f, R.id.layout_top).getVisibility());
		find(f, R.id.layout_about).performClick();
		waitForToast("请选登录哦");
		assertNull(nextStarted(main));
		find(f, R.id.btn_login).performClick();
		assertOpened("LoginActivity_", nextStarted(main));
	}
}
