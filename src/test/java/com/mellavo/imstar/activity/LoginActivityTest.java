/*
 * Drives the login screen. Correct credentials close it and store the user id, the MD5 of the
 * password and a session the backend accepts as live. A wrong password shows the backend's own
 * message, keeps the screen open and stores no session. An empty password gets the input prompt
 * toast.
 */
package com.mellavo.imstar.activity;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.utils.MD5Utils;
import com.mellavo.imstar.utils.PreferenceUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

	@Test
	public void rightPasswordSavesALiveSessionAndCloses() throws Exception {
		LoginActivity a = start(LoginActivity_.class, null);
		type(a, R.id.et_user_name, "13800000001");
		type(a, R.id.et_user_pass, "plain123");
		click(a, R.id.btn_login);
		waitFor(a::isFinishing);

		// 10001 is the seeded account's id.
		assertEquals(10001, PreferenceUtil.readLongValue(app, "userId"));
		assertEquals(MD5Utils.MD5("plain123"), PreferenceUtil.readStringValue(app, "userPass")); // what was sent, not the password
		String session = PreferenceUtil.readStringValue(app, "sessionId");
		// code 1 from the live check shows the stored session is the one the backend issued.
		assertEquals(1, api("Login_checkLive", "userId=10001&sessionId=" + session).getInt("code"));
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessageAndStays() throws Exception {
		LoginActivity a = start(LoginActivity_.class, null);
		type(a, R.id.et_user_name, "13800000001");
		type(a, R.id.et_user_pass, "wrong-pass");
		click(a, R.id.btn_login);
		// The expected text comes from a direct wrong login, so the test follows whatever message
		// the backend gives.
		String msg = api("Login_login", "userName=13800000001&pass=0").getString("msg");
		assertTrue(msg.length() > 0);
		waitForToast(msg);
		assertFalse(a.isFinishing());
		// An empty string means no session was saved.
		assertEquals("", PreferenceUtil.readStringValue(app, "sessionId"));

		type(a, R.id.et_user_pass, "");
		click(a, R.id.btn_login);
		waitForToast(app.getString(R.string.text_input_password));
	}
}
