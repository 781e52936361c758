/*
 * Drives the account screens as a user would and checks each result against the backend: api calls
 * read replies, codes and error messages, and Backend gives stored users and sent captchas. Error
 * texts the backend owns are fetched from it first and then awaited as toasts, so only the app's
 * own texts are written into the test. Each test uses fresh names, since users registered earlier
 * stay in the backend.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.MD5Utils;
import com.mellavo.imstar.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, reset a forgotten password, change password, log out. */
public class AccountJobsTest extends AppTest {

	private static int n;

	/** A user name nobody has taken yet (the backend lives as long as the JVM). */
	private static String newName() {
		// Example: millis ending in 00123456 with n at 0 give acct1234560; the counter keeps two
		// names made in the same millisecond apart.
		return "acct" + (System.currentTimeMillis() % 100000000L) + (n++);
	}

	private static String register(String name, String pass) throws Exception {
		assertEquals(1, api("Login_regist", "userName=" + name + "&pass=" + pass).getInt("code"));
		return name;
	}

	private static int login(String name, String pass) throws Exception {
		// The password goes as its MD5 hash, as the app sends it; code 1 means accepted and 0
		// refused, as the tests below assert.
		return api("Login_login", "userName=" + name + "&pass=" + MD5Utils.MD5(pass)).getInt("code");
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		click(from, id);
		Intent i = nextStarted(from);
		// Fails unless the click asked for exactly this activity, then starts it with the very
		// intent the app built, extras included.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	/** Account settings as the user reaches them: the person centre tab, once it has loaded the user, then the head. */
	private ModifyInfoActivity openAccountSettings(long id) {
		MainActivity m = start(MainActivity_.class, null);
		// Waits until UserInfoManager holds the user with this id before the head is clicked.
		waitFor(() -> {
			UserInfo u = UserInfoManager.getInstance().getUserInfo();
			return u != null && u.id == id;
		});
		return open(m, R.id.person_head_layout, ModifyInfoActivity_.class);
	}

	@Test
	public void registerLogsTheNewUserInAndOpensTheMainScreen() throws Exception {
		LoginActivity login = start(LoginActivity_.class, null);
		RegisterActivity a = open(login, R.id.tv_register, RegisterActivity_.class);
		String name = newName();
		type(a, R.id.et_tel_num, name);
		type(a, R.id.et_pass, "secret1");
		type(a, R.id.et_pass_again, "secret1");
		click(a, R.id.btn_commit);
		waitFor(a::isFinishing);

		// Registering finishes the screen and opens the main one; the saved id, hashed password
		// and session must match the backend's record.
		assertEquals(MainActivity_.class.getName(), nextStarted(a).getComponent().getClassName());
		long id = (Long) Backend.user(name).get("id");
		assertEquals(id, PreferenceUtil.readLongValue(app, "userId"));
		assertEquals(MD5Utils.MD5("secret1"), PreferenceUtil.readStringValue(app, "userPass"));
		assertEquals(1, api("Login_checkLive", "userId=" + id + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId")).getInt("code"));
		// the session check that follows finds the new session alive: nobody is sent back to log in
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(nextStarted(login));
		assertNull(nextStarted(a));
	}

	@Test
	public void registerChecksEachFieldAndRefusesATakenName() throws Exception {
		RegisterActivity a = start(RegisterActivity_.class, null);
		// Each row is name, password, repeat and the expected toast; every row passes the checks
		// that the rows before it failed, so the rows hit the checks in order.
		String[][] cases = {
				{ "12345", "", "", "请输入至少6位数账号" },
				{ "abc-def", "", "", "用户名有特殊字符" },
				{ "abcdef", "", "", "请输入密码" },
				{ "abcdef", "12345", "", "请输入至少6位数密码" },
				{ "abcdef", "123456", "", "请确认密码" },
				{ "abcdef", "123456", "123457", "两次密码不一样" } };
		for (String[] c : cases) {
			type(a, R.id.et_tel_num, c[0]);
			type(a, R.id.et_pass, c[1]);
			type(a, R.id.et_pass_again, c[2]);
			click(a, R.id.btn_commit);
			waitForToast(c[3]);
		}
		// Registering an existing name straight at the backend yields its refusal text, which the
		// app must show unchanged.
		String taken = api("Login_regist", "userName=13800000001&pass=x").getString("msg");
		type(a, R.id.et_tel_num, "13800000001");
		// The password field still holds 123456 from the last case, so only the name and the
		// repeat need typing to pass every local check.
		type(a, R.id.et_pass_again, "123456");
		click(a, R.id.btn_commit);
		waitForToast(taken);
		assertFalse(a.isFinishing());
		// The refused registration left the existing account and its password as they were.
		assertEquals(1, login("13800000001", "plain123"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCaptcha() throws Exception {
		String name = register(newName(), "oldpass1");
		LoginActivity login = start(LoginActivity_.class, null);
		FindPassActivity a = open(login, R.id.tv_forget, FindPassActivity_.class);
		type(a, R.id.et_user_name, name);
		click(a, R.id.btn_get_captcha);
		waitForToast(app.getString(R.string.send_captcha_sucess));
		// Backend.captcha returns the captcha stored for this name; null would mean none was sent.
		String code = Backend.captcha(name);
		assertNotNull(code);

		String wrong = api("Login_findPassWord", "userName=" + name + "&captcha=0&pass=newpass1").getString("msg");
		type(a, R.id.et_captcha, "0");
		type(a, R.id.et_pass, "newpass1");
		click(a, R.id.btn_save);
		// showedToast looks through all toasts shown, not just the latest.
		waitFor(() -> ShadowToast.showedToast(wrong));
		assertFalse(a.isFinishing());

		type(a, R.id.et_captcha, code);
		click(a, R.id.btn_save);
		waitFor(a::isFinishing);
		closeWindow(a);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, login(name, "newpass1"));
		assertEquals(0, login(name, "oldpass1"));
	}

	@Test
	public void changePasswordNeedsTheOldOneAndEachField() throws Exception {
		String name = register(newName(), "oldpass1");
		long id = loginAs(name, "oldpass1");
		ModifyPassWordActivity a = open(openAccountSettings(id), R.id.modify_password, ModifyPassWordActivity_.class);
		String[][] cases = {
				{ "", "", "", "请填写旧密码" },
				{ "oldpass1", "", "", "请填写新密码" },
				{ "oldpass1", "newpass1", "", "请确认新密码" },
				{ "oldpass1", "newp1", "newp1", "密码长度至少6位" },
				{ "oldpass1", "newpass1", "newpass2", "两次密码不一样" } };
		for (String[] c : cases) {
			type(a, R.id.et_old_pass, c[0]);
			type(a, R.id.et_new_pass, c[1]);
			type(a, R.id.et_again_pass, c[2]);
			click(a, R.id.btnSubmit);
			waitForToast(c[3]);
		}
		// The wrong old password gets the backend's refusal and changes nothing, so the account
		// still has oldpass1 afterwards.
		String wrongOld = api("Member_modifyPass", "userId=" + id + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId")
				+ "&oldPassWd=badpass1&newPassWd=newpass1").getString("msg");
		type(a, R.id.et_old_pass, "badpass1");
		type(a, R.id.et_new_pass, "newpass1");
		type(a, R.id.et_again_pass, "newpass1");
		click(a, R.id.btnSubmit);
		waitFor(() -> ShadowToast.showedToast(wrongOld));
		assertFalse(a.isFinishing());

		// The new and repeat fields still hold newpass1, so only the old password is corrected.
		type(a, R.id.et_old_pass, "oldpass1");
		click(a, R.id.btnSubmit);
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, login(name, "newpass1"));
		assertEquals(0, login(name, "oldpass1"));
	}

	@Test
	public void logOutEndsTheSessionAfterTheDialog() throws Exception {
		long id = loginAs(register(newName(), "secret1"), "secret1");
		String session = PreferenceUtil.readStringValue(app, "sessionId");
		ModifyInfoActivity a = openAccountSettings(id);
		click(a, R.id.btn_loginout);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Clicking button1 of the latest dialog confirms the logout.
		assertTrue(d.findViewById(R.id.button1).performClick());
		waitFor(a::isFinishing);

		assertFalse(d.isShowing());
		assertEquals(LoginActivity_.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("", PreferenceUtil.readStringValue(app, "sessionId"));
		assertEquals(0, PreferenceUtil.readLongValue(app, "userId"));
		assertNull(UserInfoManager.getInstance().getUserInfo());
		// The backend is polled until it reports the old session gone with code 2, since the
		// logout call there may finish after the screen closes.
		waitFor(() -> {
			try {
				return api("Login_checkLive", "userId=" + id + "&sessionId=" + session).getInt("code") == 2;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
