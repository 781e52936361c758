/*
 * Tests the wallet flows against the in-process backend: the record list and its detail, recharge,
 * the pay screen's three ways, cash out, card binding and the read price. Setup goes straight to
 * the backend through api() with the form prefix from as(). Results are read back from the
 * backend's user maps through wallet(), records() and status(). The field id is shared state: as()
 * sets it to the last login, and centre() waits for the loaded user with that id, so as() must run
 * before centre().
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.views.effects.NiftyDialogBuilder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@SuppressWarnings("unchecked")
public class WalletTest extends AppTest {

	/**
	 * Only as() writes it; centre() reads it to know which user must be loaded.
	 */
	private long id; // of the last user logged in

	/** Logs in through the backend and gives the "userId=..&sessionId=..&" part of a form for api(). */
	private String as(String user, String pass) throws Exception {
		// loginAs gives the user id, and the session is read from preferences under "sessionId".
		// For id 10005 and session s1 the result is "userId=10005&sessionId=s1&", ready for more
		// fields to be appended.
		id = loginAs(user, pass);
		return "userId=" + id + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId") + "&";
	}

	/** Registers a new user (password pass1234) and gives its user name. */
	private static String fresh() throws Exception {
		// Appends the nanosecond clock modulo 100000000 to "139", so a clock of 123456789012 gives
		// "13956789012". Registration must answer code 1, or the test fails here.
		String name = "139" + (System.nanoTime() % 100000000L);
		assertEquals(1, api("Login_regist", "userName=" + name + "&pass=pass1234").getInt("code"));
		return name;
	}

	/**
	 * Fails with the whole reply as the message when code is not 1, so a refused call shows why;
	 * otherwise it hands the reply on for chaining.
	 */
	private static JSONObject ok(JSONObject reply) throws Exception {
		assertEquals(reply.toString(), 1, reply.getInt("code"));
		return reply;
	}

	/** A red packet paid from the sender's wallet: the backend moves the money. */
	private static void redPacket(String from, long to, int money) throws Exception {
		// The first call creates the transfer order; the second pays it from the sender's wallet.
		// from is an as() prefix, so it already ends with "&".
		String tran = ok(api("Tran_sendRedPage", from + "otherUserId=" + to + "&money=" + money)).getJSONObject("data").getString("tranOrderId");
		ok(api("Pay_walletPayTran", from + "tranOrderId=" + tran));
	}

	private static double wallet(String name) {
		return (Double) Backend.user(name).get("wallet");
	}

	/**
	 * Records come back oldest first: index 0 is the first transfer and the last entry is the
	 * newest, as the tests below rely on.
	 */
	private static List<Map<String, Object>> records(String name) {
		return (List<Map<String, Object>>) Backend.user(name).get("records");
	}

	/** The person centre (tab 3 of the main screen) of the logged-in user, with the user loaded. */
	private MainActivity centre() {
		// id is copied so the wait compares with the user logged in when centre() was called. The
		// method waits until the pager has its four pages, then opens the centre through
		// more_layout.
		long id = this.id;
		MainActivity a = start(MainActivity_.class, null);
		ViewPager pager = a.findViewById(R.id.vPager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		click(a, R.id.more_layout);
		waitFor(() -> { UserInfo u = UserInfoManager.getInstance().getUserInfo(); return u != null && u.id == id; });
		return a;
	}

	/** Clicks view id on a screen and starts the activity it asked for, with the Intent it built. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// Fails early, showing both class names, if the click asked for another screen, instead of
		// starting the wrong one.
		click(from, id);
		Intent next = nextStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** Each {value, message} typed into field and sent by button gives the message (a toast of its own). */
	private static void mistakes(Activity a, int field, int button, String... pairs) {
		// pairs must have an even length, because an odd one makes pairs[i + 1] throw.
		for (int i = 0; i < pairs.length; i += 2) {
			type(a, field, pairs[i]);
			toastOn(a, button, pairs[i + 1]);
		}
	}

	private static void toastOn(Activity a, int button, String msg) {
		// Clearing Robolectric's list of shown toasts first means a toast with the same text from
		// an earlier click cannot satisfy the wait.
		ShadowToast.reset();
		click(a, button);
		waitForToast(msg);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsBalanceAndRecordsWithLoadMore() throws Exception {
		String u = fresh(), me = as(u, "pass1234");
		// uid keeps the fresh user's id before the next as() overwrites the field.
		long uid = id;
		// The fresh user gets 8 from a paid red packet. Ten recharge orders of 1 to 10 and one red
		// packet of 3 are only created, never paid, so the balance stays 8 and there are 12
		// records.
		redPacket(as("13800000001", "plain123"), uid, 8);
		for (int i = 1; i <= 10; i++) ok(api("Tran_rechargeWallet", me + "money=" + i));
		ok(api("Tran_sendRedPage", me + "otherUserId=10002&money=3"));
		// Logs the fresh user in again, since the red packet step left the other user logged in.
		as(u, "pass1234");

		DealInfosActivity w = open(centre(), R.id.btn_my_package, DealInfosActivity_.class);
		ListView lv = w.findViewById(R.id.lv_infos);
		// The first page shows ten of the twelve records, newest first: row 0 is the unpaid red
		// packet of 3 and row 1 the recharge of 10.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("8.0元", text(w, R.id.tv_money));
		assertRow(lv, 0, "-3.0", "待付款");
		assertRow(lv, 1, "+10.0", "待付款");

		View sv = w.findViewById(R.id.sv);
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The lift loads the last two records, and row 11 is the oldest, the received 8.
		waitFor(() -> lv.getAdapter().getCount() == 12);
		assertRow(lv, 11, "+8.0", "交易成功");

		lv.performItemClick(null, 11, 0);
		Intent detail = nextStarted(w);
		assertEquals(DealInfoDetailActivity_.class.getName(), detail.getComponent().getClassName());
		// records(u).get(0) is that same received red packet, so the detail opened from row 11
		// carries its order id.
		assertEquals(records(u).get(0).get("tranOrderId"), detail.getStringExtra("tranOrderId"));
		open(w, R.id.tv_credit, RechargeActivity_.class);
		open(w, R.id.tv_advance, ChangeCashActivity_.class);
	}

	@Test
	public void recordDetailShowsTheOrderAndRePaysIt() throws Exception {
		// The fresh user gets 30, follows user 10002 and orders a look at its info. That order is
		// only created, so the list shows two records.
		String b = fresh(), me = as(b, "pass1234");
		long bid = id;
		redPacket(as("13800000001", "plain123"), bid, 30);
		ok(api("Interactive_attentionOther", me + "otherUserId=10002"));
		String look = ok(api("Tran_payForLookInfo", me + "otherUserId=10002")).getJSONObject("data").getString("tranOrderId");
		as(b, "pass1234");
		DealInfosActivity w = open(centre(), R.id.btn_my_package, DealInfosActivity_.class);
		ListView lv = w.findViewById(R.id.lv_infos);
		waitFor(() -> lv.getAdapter().getCount() == 2);

		lv.performItemClick(null, 1, 0);
		DealInfoDetailActivity paid = start(DealInfoDetailActivity_.class, nextStarted(w));
		// The detail fills in after loading, so the test waits on the amount before reading the
		// other fields.
		waitFor(() -> text(paid, R.id.tv_totalMoney).equals("+30.0"));
		assertEquals("收到红包", text(paid, R.id.tv_deal_title));
		assertEquals("钱包支付", text(paid, R.id.tv_pay_type));
		assertEquals("交易成功", text(paid, R.id.tv_pay_status));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.icon_success).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.btn_resend_pay).getVisibility());

		lv.performItemClick(null, 0, 0);
		DealInfoDetailActivity d = start(DealInfoDetailActivity_.class, nextStarted(w));
		waitFor(() -> text(d, R.id.tv_totalMoney).equals("-20.0"));
		assertEquals(look, text(d, R.id.tv_pay_id));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_resend_pay).getVisibility());
		click(d, R.id.btn_resend_pay);
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		PayActivity pay = start(PayActivity_.class, nextStarted(d));
		// The pay screen carries the same order id as the unpaid record.
		assertEquals(look, pay.order.tranOrderId);
		click(pay, R.id.yu_pay_layout);
		click(pay, R.id.btn_pay);
		waitFor(pay::isFinishing);
		// Paying the 20 from the wallet leaves 30 - 20 = 10.
		assertEquals(10.0, wallet(b), 0.001);
		away(d, () -> {}); // back on the record, now paid
		waitFor(() -> d.findViewById(R.id.icon_success).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_pay_type).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_pay_status).getVisibility());
		assertEquals("钱包支付 交易成功", text(d, R.id.tv_pay_type) + " " + text(d, R.id.tv_pay_status));
		// Once the look is paid, the other user's info includes its phone number.
		assertEquals("13900000002", api("Interactive_otherInfo", me + "otherUserId=10002").getJSONObject("data").getString("phoneNum"));
	}

	@Test
	public void rechargeChecksTheAmountAndMakesAnOrder() throws Exception {
		// A fresh user has no records, so the single record after the recharge must be this order.
		String u = fresh();
		as(u, "pass1234");
		DealInfosActivity w = open(centre(), R.id.btn_my_package, DealInfosActivity_.class);
		RechargeActivity r = open(w, R.id.tv_credit, RechargeActivity_.class);
		String range = "充值金额至少0元并且小于100000元";
		// An empty field, three decimals, 0 and 100000 are each refused with their own toast, so
		// both range ends fall outside the accepted amounts.
		mistakes(r, R.id.et_money, R.id.btn_recharge, "", "请填写充值金额", "1.234", "请输入正确的金额", "0", range, "100000", range);
		type(r, R.id.et_money, "50");
		click(r, R.id.btn_recharge);
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		PayActivity pay = start(PayActivity_.class, nextStarted(r));
		List<Map<String, Object>> recs = records(u);
		assertEquals(1, recs.size());
		assertEquals(recs.get(0).get("tranOrderId"), pay.order.tranOrderId);
		// A new order's statusType is "10", the same value the pay test below finds on orders
		// whose payment failed or never completed.
		assertEquals("10", recs.get(0).get("statusType"));
		assertEquals(50.0, pay.order.totalMoney, 0.001);
	}

	@Test
	public void payChoosesAWayAndEachWayEndsAsItShould() throws Exception {
		String b = fresh();
		as(b, "pass1234");
		long bid = id;
		as("13800000001", "plain123");
		centre(); // the screens below take the user from it
		// Taken before any payment, so each later balance is checked against it.
		double before = wallet("13800000001");

		PayActivity pay = redPacketScreen(bid, "30");
		assertEquals(View.VISIBLE, pay.findViewById(R.id.yu_pay_layout).getVisibility());
		click(pay, R.id.wx_pay_layout); // WeChat was chosen: now none is
		toastOn(pay, R.id.btn_pay, "请至少选择一种支付方式");
		click(pay, R.id.yu_pay_layout);
		click(pay, R.id.btn_pay);
		waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The wallet moved 30 to b: the payer loses exactly 30, and the fresh b holds exactly 30.
		assertEquals(before - 30, wallet("13800000001"), 0.001);
		assertEquals(30.0, wallet(b), 0.001);
		assertEquals("200", status(pay.order.tranOrderId));

		// 99999 is more than the payer's balance here, so the wallet way is refused.
		PayActivity big = redPacketScreen(bid, "99999");
		click(big, R.id.yu_pay_layout);
		toastOn(big, R.id.btn_pay, "余额不足，请先充值");
		click(big, R.id.alipay_layout); // the stand-in answers unpaid
		toastOn(big, R.id.btn_pay, "支付失败");
		// The failed payment leaves the order at statusType "10", as it was created.
		assertEquals("10", status(big.order.tranOrderId));
		// With this next result set for PayTask, the following pay click ends in the success toast
		// and the screen finishing with RESULT_OK.
		PayTask.nextResult = "resultStatus={9000};memo={};result={ok}";
		click(big, R.id.btn_pay);
		waitFor(big::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(big).getResultCode());
		// That payment did not use the wallet, so the balance is unchanged since the first red
		// packet.
		assertEquals(before - 30, wallet("13800000001"), 0.001);

		RechargeActivity r = start(RechargeActivity_.class, null);
		type(r, R.id.et_money, "50");
		click(r, R.id.btn_recharge);
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		PayActivity wx = start(PayActivity_.class, nextStarted(r));
		// A recharge cannot be paid from the wallet, so that option is hidden. Clicking pay with
		// the way preselected then sends a WXAPIFactory request.
		assertEquals(View.GONE, wx.findViewById(R.id.yu_pay_layout).getVisibility());
		// Cleared so that the wait below sees only the request from this click.
		WXAPIFactory.lastReq = null;
		click(wx, R.id.btn_pay);
		waitFor(() -> WXAPIFactory.lastReq != null);
		assertEquals("wx" + wx.order.tranOrderId, ((PayReq) WXAPIFactory.lastReq).prepayId);
		assertEquals("10", status(wx.order.tranOrderId));
		// Nothing confirms this payment, so the order stays at "10" and the screen stays open.
		assertFalse(wx.isFinishing());
	}

	/**
	 * Types the amount on the send-red-packet screen for user to, sends it, and starts the pay
	 * screen from the Intent the send asked for.
	 */
	private PayActivity redPacketScreen(long to, String money) {
		ActivitySendRedpackage s = start(ActivitySendRedpackage_.class, new Intent(app, ActivitySendRedpackage_.class).putExtra("otherUserId", to));
		type(s, R.id.et_money, money);
		click(s, R.id.btn_send);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		return start(PayActivity_.class, nextStarted(s));
	}

	/**
	 * Scans the payer's records for the order id and returns its statusType, or null when no
	 * record has that id.
	 */
	private static String status(String tranOrderId) {
		for (Map<String, Object> r : records("13800000001"))
			if (r.get("tranOrderId").equals(tranOrderId)) return (String) r.get("statusType");
		return null;
	}

	@Test
	public void cashOutChecksAmountAndCardAndTakesTheMoney() throws Exception {
		as("13800000001", "plain123");
		DealInfosActivity w = open(centre(), R.id.btn_my_package, DealInfosActivity_.class);
		click(w, R.id.tv_advance);
		Intent cash = nextStarted(w);
		ChangeCashActivity c = start(ChangeCashActivity_.class, cash);
		ListView cards = c.findViewById(R.id.lv_bank_cards);
		// This user has exactly one bound card, so the list shows one row before any amount is
		// tried.
		waitFor(() -> cards.getAdapter().getCount() == 1);
		double before = wallet("13800000001");
		// An empty field, non-numeric text and 49 are each refused with their own toast before the
		// backend is asked.
		mistakes(c, R.id.et_money, R.id.btn_commit, "", "请填提现金额", "abc", "请输入正确的金额", "49", "提现金额至少50元并且小于100000元",
				"100000", "余额不足"); // more than the balance: the backend's message
		type(c, R.id.et_money, "50");
		click(c, R.id.btn_commit);
		waitFor(c::isFinishing);
		assertEquals("提现申请提交成功", ShadowToast.getTextOfLatestToast());
		// Taking out 50 lowers the balance by exactly 50 at once. The newest record is then a
		// "cash" one with statusType "30".
		assertEquals(before - 50, wallet("13800000001"), 0.001);
		Map<String, Object> last = records("13800000001").get(records("13800000001").size() - 1);
		assertEquals("cash", last.get("kind"));
		assertEquals("30", last.get("statusType"));

		as(fresh(), "pass1234");
		// The same Intent is reused for a fresh user with no cards, who sees the empty view and is
		// refused at commit.
		ChangeCashActivity none = start(ChangeCashActivity_.class, cash);
		waitFor(() -> none.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		mistakes(none, R.id.et_money, R.id.btn_commit, "60", "选择的银行卡为空");
	}

	@Test
	public void addCardBindsItAndCashOutListsIt() throws Exception {
		as("13800000003", "model123");
		// The controller is kept so that the same instance can be paused and resumed after the
		// card is added.
		ActivityController<ChangeCashActivity_> cc = Robolectric.buildActivity(ChangeCashActivity_.class).setup();
		ChangeCashActivity c = cc.get();
		waitFor(() -> c.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		AddCardActivity a = open(c, R.id.btn_head_right, AddCardActivity_.class);
		Spinner banks = a.findViewById(R.id.card_name);
		waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 5 && text(a, R.id.card_owner).equals("苏曼曼"));
		banks.setSelection(3); // 支付宝: no branch
		waitFor(() -> a.findViewById(R.id.layout_web).getVisibility() == View.INVISIBLE);
		// Index 1 needs a branch, so the branch field shows again. The bankName stored below is
		// that entry's name.
		banks.setSelection(1);
		waitFor(() -> a.findViewById(R.id.layout_web).getVisibility() == View.VISIBLE);
		type(a, R.id.card_number, "6217000011112222");
		type(a, R.id.card_web, "上海徐汇支行");
		click(a, R.id.btn_add);
		waitFor(a::isFinishing);
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());

		// Resuming the same instance reloads the card list, which was empty and now holds the new
		// card.
		cc.pause().resume();
		ListView cards = c.findViewById(R.id.lv_bank_cards);
		waitFor(() -> cards.getAdapter().getCount() == 1);
		Map<String, Object> card = ((List<Map<String, Object>>) Backend.user("13800000003").get("bankCards")).get(0);
		// The backend stores the chosen spinner entry's name, the typed number and the typed
		// branch.
		assertEquals("中国建设银行 6217000011112222 上海徐汇支行", card.get("bankName") + " " + card.get("accountNo") + " " + card.get("openAccountLocation"));
	}

	@Test
	public void setPriceNeedsPrivateInfoChecksTheRangeAndShowsThePriceToOthers() throws Exception {
		// A fresh user has no private info. The set-price screen therefore opens a dialog first,
		// and its first button leads to the personal file screen.
		String s = fresh(), me = as(s, "pass1234");
		long sid = id;
		MainActivity m = centre();
		SetPriceActivity p = open(m, R.id.layout_set_price, SetPriceActivity_.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder && ShadowDialog.getLatestDialog().isShowing());
		NiftyDialogBuilder dlg = (NiftyDialogBuilder) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dlg.findViewById(R.id.message)).getText().toString().contains("您还没有完善私密信息"));
		dlg.findViewById(R.id.button1).performClick();
		assertEquals(PersonalFileActivity_.class.getName(), nextStarted(p).getComponent().getClassName());

		// Private info is set through the backend with the captcha it issued for that phone, and
		// reading private info is enabled; only then does the screen load its price range.
		ok(api("Member_modifyPrivateInfoCaptcha", me + "phoneNum=13911112222"));
		ok(api("Member_modifyPrivateInfo", me + "phoneNum=13911112222&realName=王五&weixinNum=ww&qqNum=555&captcha=" + Backend.captcha("13911112222")));
		ok(api("Member_modifyCanReadPrivate", me + "canReadPrivate=1"));
		SetPriceActivity q = open(m, R.id.layout_set_price, SetPriceActivity_.class);
		// The wait on maxSetReadMoney, read by reflection, makes sure the upper bound of 10 has
		// arrived before out-of-range values are tried.
		waitFor(() -> text(q, R.id.tv_remark).length() > 0 && text(q, R.id.tv_price_disc).length() > 0
				&& (double) ReflectionHelpers.getField(q, "maxSetReadMoney") == 10); // the range has come
		// An empty field and a lone "." get the same prompt, and 11 is above the maximum of 10.
		mistakes(q, R.id.et_price, R.id.btn_set_price, "", "请先设置价格", ".", "请先设置价格", "11", "价格必须在0.0-10.0元之间");
		type(q, R.id.et_price, "8");
		click(q, R.id.btn_set_price);
		waitFor(q::isFinishing);
		assertEquals("设置阅读价格成功", ShadowToast.getTextOfLatestToast());
		// the app's process was restarted behind the screen: no user info is stored when it comes back
		click(m, R.id.layout_set_price);
		Intent again = nextStarted(m);
		// Clearing the manager's user before the start reproduces a screen opened with no user
		// loaded.
		UserInfoManager.getInstance().setUserInfo(null);
		Throwable[] crash = new Throwable[1];
		// The default handler is swapped so a crash on another thread is recorded instead of
		// ending the run. It is put back before the check.
		Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e); // on a device it ends the app
		SetPriceActivity r = start(SetPriceActivity_.class, again);
		waitFor(() -> text(r, R.id.tv_remark).length() > 0);
		Thread.setDefaultUncaughtExceptionHandler(device);
		assertNull(crash[0]);
		// Another user reads the fresh user's info. The price is 8, and without a paid look
		// canLookPayInfo is 0 and phoneNum is empty.
		JSONObject seen = api("Interactive_otherInfo", as("13800000001", "plain123") + "otherUserId=" + sid).getJSONObject("data");
		assertEquals(8.0, seen.getDouble("readMoney"), 0.001);
		assertEquals(0, seen.getInt("canLookPayInfo"));
		assertEquals("", seen.getString("phoneNum"));
	}

	private static void assertRow(ListView lv, int pos, String money, String status) {
		// The row is built with no recycled view, so positions off screen, such as 11, can be
		// checked too.
		View row = lv.getAdapter().getView(pos, null, lv);
		assertEquals(money, ((TextView) row.findViewById(R.id.tv_deal_money)).getText().toString());
		assertEquals(status, ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
	}
}
