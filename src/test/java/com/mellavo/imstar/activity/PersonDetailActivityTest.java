/*
 * Exercises the profile screen against a backend fake shared by all tests. Each test logs in,
 * often as a brand-new account so that counts on the seeded accounts start from whatever other
 * tests left. Where the flow needs it, personCentreLoaded puts the user into UserInfoManager the
 * way the person centre would. profile() starts the screen with an otherUserId extra and waits
 * until its info tab is selected. Results are checked in three places: the views, the next started
 * Intent, and the user maps Backend keeps. The Before and After methods turn real view animations
 * on for each test and off afterwards.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.Complex;
import com.mellavo.imstar.model.OrderInfo;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.views.effects.NiftyDialogBuilder;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.time.Year;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and what is done from it: follow, vote, share, pay to view, red packet, report. */
public class PersonDetailActivityTest extends AppTest {

	/** The profile's slideshow loops for ever, which Robolectric's own animation runner never gets idle from. */
	@Before
	public void realAnimations() { ShadowView.setUseRealViewAnimations(true); }

	/**
	 * Turning real animations back off keeps the setting from reaching other test classes in the
	 * same run.
	 */
	@After
	public void shadowAnimations() { ShadowView.setUseRealViewAnimations(false); }

	/** A new account, logged in, so the seeded ones' state (changed by other tests) matters less. */
	private String newUser() throws Exception {
		// The suffix is nanoTime modulo 10^7, with no padding, so the length varies: a nanoTime
		// ending in 123456789 gives "13973456789".
		String name = "1397" + System.nanoTime() % 10000000;
		api("Login_regist", "userName=" + name + "&pass=pass1234");
		loginAs(name, "pass1234");
		return name;
	}

	private String session() {
		// Builds the form prefix from the userId and sessionId that loginAs saved in preferences.
		return "userId=" + PreferenceUtil.readLongValue(app, "userId") + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId");
	}

	/** The logged-in user as the person centre leaves it in UserInfoManager. */
	private void personCentreLoaded() throws Exception {
		UserInfo u = new UserInfo();
		// The data object of Member_myInfo is parsed into a UserInfo. The flows that share or pay
		// read the user from this manager.
		u.initFromJson(api("Member_myInfo", session()).getJSONObject("data"));
		UserInfoManager.getInstance().setUserInfo(u);
	}

	private PersonDetailActivity profile(Intent intent) {
		PersonDetailActivity p = start(PersonDetailActivity_.class, intent);
		// The selected info tab marks a loaded profile. Tests act only after it, so clicks never
		// reach a screen that is half set up.
		waitFor(() -> p.findViewById(R.id.tv_info).isSelected());
		return p;
	}

	private PersonDetailActivity profile(long id) {
		return profile(new Intent(app, PersonDetailActivity_.class).putExtra("otherUserId", id));
	}

	private static String text(Object in, int id) {
		// Accepts an Activity or a View so the same helper reads fields inside the contacts box.
		// Any other type throws ClassCastException.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Opens the privacy tab and says what it shows: "empty", the price text, or "name tel". */
	private static String privacyTab(PersonDetailActivity p) {
		p.findViewById(R.id.tv_privacy_connect).performClick();
		// The privacy tab's views may not exist until the tab is built, so tv_empty's presence is
		// awaited first.
		waitFor(() -> p.findViewById(R.id.tv_empty) != null);
		View box = p.findViewById(R.id.layout_bottom);
		if (p.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE) return "empty";
		// If tv_empty is visible, the tab shows "empty". Otherwise, a hidden layout_bottom means
		// the price text is shown; a visible one means the name and phone lines, joined by a space
		// just as contacts() joins them.
		return box.getVisibility() != View.VISIBLE ? text(p, R.id.tv_need_money) : text(box, R.id.tv_name) + " " + text(box, R.id.tv_tel);
	}

	private String contacts(Map<String, Object> u) {
		// Uses the same format resources as the screen, so the comparison does not depend on their
		// wording.
		return app.getString(R.string.privacy_name, u.get("realName")) + " " + app.getString(R.string.privacy_tel, u.get("phoneNum"));
	}

	private static int num(Map<?, ?> m, String key) {
		// Going through Number accepts whichever boxed integer or floating type the backend
		// stored.
		return ((Number) m.get(key)).intValue();
	}

	@Test
	public void aProfileFromAListShowsCountsTabsRelationshipAndVisitors() throws Exception {
		loginAs("13800000003", "model123"); // follows 10002
		StarListActivity list = start(StarListActivity_.class, new Intent(app, StarListActivity_.class)
				.putExtra("pisition", 0).putExtra("title", R.string.app_name));
		AdapterView<?> grid = list.findViewById(R.id.gv_stars);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		int pos = 0;
		while (((Complex) grid.getAdapter().getItem(pos)).id != 10002) pos++;
		grid.performItemClick(null, pos, 0);
		Intent opened = nextStarted(list);
		PersonDetailActivity p = profile(opened);

		Map<String, Object> star = Backend.user("13800000002");
		assertEquals(star.get("nickName"), text(p, R.id.tv_name));
		assertEquals("认证：歌手,演员", text(p, R.id.tv_auth)); // starTag #歌手#演员#
		// The expected age is the current year minus 1996 plus one: 29 years after 1996, the
		// screen should show 30.
		assertEquals(String.valueOf(Year.now().getValue() - 1996 + 1), text(p, R.id.icon_sex)); // born 1996
		assertEquals(app.getString(R.string.fans, num(star, "fansQuantity")), text(p, R.id.tv_fans_num));
		assertEquals(app.getString(R.string.vote, num(star, "pollQuantity")), text(p, R.id.tv_vote_num));
		// The follow button is disabled because the logged-in account already follows 10002.
		waitFor(() -> !p.findViewById(R.id.btn_attention).isEnabled());
		// tab 0: details, newest post and pictures; tab 1: the posts
		waitFor(() -> p.findViewById(R.id.tv_star_num) != null && !text(p, R.id.tv_text).isEmpty());
		assertEquals("10002", text(p, R.id.tv_star_num));
		assertEquals(star.get("job"), text(p, R.id.tv_job));
		assertTrue(((AdapterView<?>) p.findViewById(R.id.gv_images)).getAdapter().getCount() > 0);
		AdapterView<?> posts = p.findViewById(R.id.lv_photo_dynamic);
		// The posts tab lists at most five posts: seven stored posts give 5, three give 3.
		waitFor(() -> posts.getAdapter().getCount() == Math.min(5, ((List<?>) star.get("posts")).size()));

		// the viewer is now the latest visitor, whose profile a tap opens
		PersonDetailActivity again = profile(opened);
		AdapterView<?> visitors = again.findViewById(R.id.lv_visiter);
		waitFor(() -> visitors.getAdapter().getCount() > 0);
		visitors.performItemClick(null, 0, 0);
		assertEquals(10003, nextStarted(again).getLongExtra("otherUserId", 0));
	}

	@Test
	public void followIsRecordedDisablesTheButtonAndCountsTheFan() throws Exception {
		String me = newUser();
		// The count is read before the follow, so the +1 is measured from whatever earlier tests
		// left.
		int fans = num(Backend.user("13800000004"), "fansQuantity");
		PersonDetailActivity p = profile(10004);
		click(p, R.id.btn_attention);
		waitForToast("关注成功");
		assertFalse(p.findViewById(R.id.btn_attention).isEnabled());
		assertEquals(app.getString(R.string.fans, fans + 1), text(p, R.id.tv_fans_num));
		assertEquals(fans + 1, num(Backend.user("13800000004"), "fansQuantity"));
		// The concerns list holds Long ids, so the check has to pass 10004L; a boxed Integer would
		// not be found.
		assertTrue(((List<?>) Backend.user(me).get("concerns")).contains(10004L));

		PreferenceUtil.saveStringValue(app, "sessionId", ""); // nobody logged in: the login screen
		PreferenceUtil.saveLongValue(app, "userId", 0);
		PersonDetailActivity stranger = profile(10004);
		click(stranger, R.id.btn_attention);
		// With no session, the follow tap finishes the profile and starts the login screen
		// instead.
		waitFor(stranger::isFinishing);
		assertEquals(LoginActivity_.class.getName(), nextStarted(stranger).getComponent().getClassName());
	}

	@Test
	public void voteCountsOncePerVoter() throws Exception {
		newUser();
		// As in the follow test, the count is taken first, so the check is relative.
		int votes = num(Backend.user("13800000004"), "pollQuantity");
		PersonDetailActivity p = profile(10004);
		click(p, R.id.btn_vote);
		waitForToast("投票成功");
		assertFalse(p.findViewById(R.id.btn_vote).isEnabled());
		assertEquals(app.getString(R.string.vote, votes + 1), text(p, R.id.tv_vote_num));
		assertEquals(votes + 1, num(Backend.user("13800000004"), "pollQuantity"));
		PersonDetailActivity again = profile(10004); // the relationship keeps the button off
		// The disabled state is polled because it is set only once this second profile has loaded.
		waitFor(() -> !again.findViewById(R.id.btn_vote).isEnabled());
	}

	@Test
	public void shareOffersTheReferralIdThenCopiesTheProfileLink() throws Exception {
		loginAs("13800000001", "plain123");
		// Loading the user lets the share dialog prefill the sharer's own id, 10001.
		personCentreLoaded();
		PersonDetailActivity p = profile(10003);
		click(p, R.id.btn_share);
		NiftyDialogBuilder dialog = (NiftyDialogBuilder) ShadowDialog.getLatestDialog();
		assertEquals("10001", dialog.editText.getText().toString());
		dialog.editText.setText("10005"); // the sharer names another referrer
		dialog.findViewById(R.id.button1).performClick();
		// The share board opened after confirming is read from UMSocialService.lastOpened.
		AlertDialog board = UMSocialService.lastOpened.shareBoard;
		int copy = 0;
		while (!"复制链接".equals(board.getListView().getAdapter().getItem(copy))) copy++;
		shadowOf(board).clickOnItem(copy);
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link carries the profile id 10003 and the referrer typed into the dialog
		// (10005), not the prefilled 10001.
		assertEquals("http://share-host.example/star/info/10003?shareUserId=10005", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void shareIsNotOfferedWhileTheProfileIsMissing() throws Exception {
		loginAs("13800000001", "plain123");
		personCentreLoaded();
		Backend.fail("Interactive_otherInfo");
		// The screen is started directly rather than through profile(), so the test does not wait
		// for a loaded info tab that a failed load would not give.
		PersonDetailActivity p = start(PersonDetailActivity_.class, new Intent(app, PersonDetailActivity_.class).putExtra("otherUserId", 10003L));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the failed load closed its progress
		click(p, R.id.btn_share);
		// The latest dialog may still be the closed progress dialog, so only the absence of the
		// share dialog type is asserted.
		assertFalse(ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
	}

	@Test
	public void payingToViewByWalletShowsTheFourContacts() throws Exception {
		String me = newUser(), auth = session();
		// The recharge's order is settled at the backend so the wallet really holds 100 before
		// paying.
		Backend.settle(api("Tran_rechargeWallet", auth + "&money=100").getJSONObject("data").getString("tranOrderId"));
		api("Interactive_attentionOther", auth + "&otherUserId=10002"); // paying asks for a follow first
		personCentreLoaded();
		Map<String, Object> star = Backend.user("13800000002");
		// readMoney is stored as a Double, which both the order and the wallet checks compare
		// against.
		double price = (Double) star.get("readMoney");

		PersonDetailActivity p = profile(10002);
		// Opening the privacy tab brings up btn_go_pay; its returned description is not needed
		// here.
		privacyTab(p);
		click(p, R.id.btn_go_pay);
		// Peeking first waits for the pay screen's Intent without consuming it; nextStarted then
		// takes it.
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent payIntent = nextStarted(p);
		assertEquals(price, ((OrderInfo) payIntent.getSerializableExtra("order")).totalMoney, 0.001);
		PayActivity pay = start(PayActivity_.class, payIntent);
		click(pay, R.id.yu_pay_layout);
		click(pay, R.id.btn_pay);
		waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The wallet drops from 100 by the price: a price of 9.9 leaves 90.1, within 0.001.
		assertEquals(100 - price, (Double) Backend.user(me).get("wallet"), 0.001);

		shadowOf(p).receiveResult(payIntent, Activity.RESULT_OK, null); // back on the profile
		// The contacts box shows only once the profile has reloaded after the pay result.
		waitFor(() -> p.findViewById(R.id.layout_bottom) != null && p.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
		View box = p.findViewById(R.id.layout_bottom);
		assertEquals(contacts(star), text(box, R.id.tv_name) + " " + text(box, R.id.tv_tel));
		assertEquals(app.getString(R.string.privacy_weixin, star.get("weixinNum")), text(box, R.id.tv_weixin));
		assertEquals(app.getString(R.string.privacy_qq, star.get("qqNum")), text(box, R.id.tv_qq));
	}

	@Test
	public void thePrivacyTabFollowsItsRulesAndPayingNeedsAUserAndAFollow() throws Exception {
		UserInfoManager.getInstance().setUserInfo(null); // the person centre has not loaded the user yet
		newUser();
		assertEquals("empty", privacyTab(profile(10004))); // not offered
		assertEquals(contacts(Backend.user("13800000003")), privacyTab(profile(10003))); // price 0: free
		PersonDetailActivity priced = profile(10002);
		// The priced tab shows see_privacy_msg formatted with the star's readMoney.
		assertEquals(app.getString(R.string.see_privacy_msg, Backend.user("13800000002").get("readMoney")), privacyTab(priced));
		click(priced, R.id.btn_go_pay);
		// With no user in UserInfoManager, the pay tap leads to the login screen.
		assertEquals(LoginActivity_.class.getName(), nextStarted(priced).getComponent().getClassName());
		personCentreLoaded();
		PersonDetailActivity known = profile(10002);
		privacyTab(known);
		click(known, R.id.btn_go_pay);
		// Once the user is loaded, paying is refused with a toast, because this new account does
		// not follow 10002.
		waitForToast("\u8bf7\u5173\u6ce8\u540e\u4ed8\u6b3e\u67e5\u770b");
		loginAs("13800000002", "star1234"); // one's own, priced
		// Viewing one's own priced profile shows the contacts without paying.
		assertEquals(contacts(Backend.user("13800000002")), privacyTab(profile(10002)));
	}

	@Test
	public void aRedPacketChecksTheAmountThenMakesTheOrderAndOpensPayment() throws Exception {
		String me = newUser();
		PersonDetailActivity p = profile(10002);
		click(p, R.id.btn_envelope);
		ActivitySendRedpackage a = start(ActivitySendRedpackage_.class, nextStarted(p));
		// The three bad inputs — empty, below 1, and "." — each get their own toast.
		click(a, R.id.btn_send);
		waitForToast("请填写红包金额");
		type(a, R.id.et_money, "0.5");
		click(a, R.id.btn_send);
		waitForToast("红包金额至少1元并且小于100000元");
		type(a, R.id.et_money, ".");
		click(a, R.id.btn_send);
		waitForToast("请输入正确的金额");

		type(a, R.id.et_money, "8.8");
		type(a, R.id.et_disc, "加油");
		click(a, R.id.btn_send);
		// The pay screen is started only after the order exists at the backend, so its Intent is
		// awaited.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = nextStarted(a);
		assertEquals(PayActivity_.class.getName(), pay.getComponent().getClassName());
		OrderInfo order = (OrderInfo) pay.getSerializableExtra("order");
		assertEquals(8.8, order.totalMoney, 0.001);
		// The new account has no earlier records, so record 0 is the red packet's order; it
		// carries the order id, the receiver and the typed text.
		Map<?, ?> rec = (Map<?, ?>) ((List<?>) Backend.user(me).get("records")).get(0);
		assertEquals(order.tranOrderId, rec.get("tranOrderId"));
		assertEquals(10002L, rec.get("tranUserId"));
		assertEquals("加油", rec.get("paySayText"));
	}

	@Test
	public void aReportSendsTheChosenReasonAndTheTypedText() throws Exception {
		String me = newUser();
		PersonDetailActivity p = profile(10004);
		waitFor(() -> p.findViewById(R.id.tv_inform) != null);
		click(p, R.id.tv_inform); // on tab 0
		InformActivity a = start(InformActivity_.class, nextStarted(p));
		AdapterView<?> reasons = a.findViewById(R.id.lv_inform_reasons);
		// More than one reason must be listed so that position 1 exists.
		waitFor(() -> reasons.getAdapter().getCount() > 1);
		reasons.performItemClick(null, 1, 0);
		type(a, R.id.et_disc, "他总是发广告");
		Backend.fail("Complain_comsub"); // a failed send can be sent again
		click(a, R.id.btn_inform);
		waitForToast(app.getString(R.string.msg_text_server_error));
		// After the failed send the button is enabled again, so the second click can resend.
		assertTrue(a.findViewById(R.id.btn_inform).isEnabled());
		click(a, R.id.btn_inform);
		waitForToast("举报成功");
		assertTrue(a.isFinishing());
		// Complaint 0 is the new account's first and only complaint.
		Map<?, ?> c = (Map<?, ?>) ((List<?>) Backend.user(me).get("complaints")).get(0);
		assertEquals(10004L, c.get("comUserId"));
		assertEquals(2L, c.get("complainTypeId")); // the second reason
		assertEquals("他总是发广告", c.get("comText"));
	}
}
