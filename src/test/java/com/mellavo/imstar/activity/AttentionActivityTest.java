/*
 * Drives the follow list screen end to end. Backend calls give a fresh account two follows and one
 * fan, and the test opens the list from the person centre. In edit mode it removes the second
 * follow and checks that the backend's concerns list agrees. It then switches to the fans list and
 * checks that a row opens that fan's profile.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.widget.ListView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.Concern;
import com.mellavo.imstar.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;

public class AttentionActivityTest extends AppTest {

	/** A new account; its session as "userId=..&sessionId=..". */
	private static String register(String name) throws Exception {
		// Registration takes the plain password but login is sent its MD5 digest; the reply's data
		// gives the id and session that prefix later backend calls.
		api("Login_regist", "userName=" + name + "&pass=pass1234");
		JSONObject s = api("Login_login", "userName=" + name + "&pass=" + MD5Utils.MD5("pass1234")).getJSONObject("data");
		return "userId=" + s.getLong("id") + "&sessionId=" + s.getString("sessionId");
	}

	@Test
	public void followsAndFansListedAnEditedRowUnfollowsAndARowOpensThePerson() throws Exception {
		// A clock-derived name keeps each run's accounts distinct; the fan's name is the same with
		// one more digit.
		String me = "1399" + System.nanoTime() % 10000000, fan = me + "1";
		String auth = register(me);
		api("Interactive_attentionOther", auth + "&otherUserId=10002");
		api("Interactive_attentionOther", auth + "&otherUserId=10003");
		// Only this account becomes the app's logged-in user; the fan is registered and follows
		// through backend calls alone.
		long myId = loginAs(me, "pass1234");
		api("Interactive_attentionOther", register(fan) + "&otherUserId=" + myId);
		long fanId = (Long) Backend.user(fan).get("id");

		// from the person centre (main tab 3)
		UserInfoManager.getInstance().setUserInfo(null);
		// The cached user was cleared just above, so waiting for it to return means the person
		// centre has loaded before its button is clicked.
		MainActivity main = start(MainActivity_.class, null);
		waitFor(() -> UserInfoManager.getInstance().getUserInfo() != null);
		click(main, R.id.btn_attentions);
		AttentionActivity a = start(AttentionActivity_.class, nextStarted(main));
		ListView list = a.findViewById(R.id.iv_attention_slist);
		// Two rows, one for each user followed above.
		waitFor(() -> list.getAdapter().getCount() == 2);

		// tv_right puts the list in edit mode; row 1 must be the second user followed.
		click(a, R.id.tv_right);
		Concern model = (Concern) list.getAdapter().getItem(1);
		assertEquals(10003, model.id);
		// A freshly built view for row 1 carries the cancel button; clicking it unfollows that
		// user, leaving one row and only 10002 in the backend.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_cancle_attention).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList(10002L), Backend.user(me).get("concerns"));

		// The wait checks both the count and the row's id, so the stale follows list, which also
		// has one row, doesn't pass for the fans list.
		click(a, R.id.btn_attention_me);
		waitFor(() -> list.getAdapter().getCount() == 1 && ((Concern) list.getAdapter().getItem(0)).id == fanId);
		list.performItemClick(null, 0, 0);
		Intent opened = nextStarted(a);
		assertEquals(PersonDetailActivity_.class.getName(), opened.getComponent().getClassName());
		assertEquals(fanId, opened.getLongExtra("otherUserId", 0));
	}
}
