/*
 * Walks the audition and verification screens through the UI against the in-process backend. Each
 * test makes fresh accounts with newUser, opens the main screen and follows each started intent
 * screen by screen. It checks both what the views show and what the backend stored. Helpers play
 * the device's part: takePhoto and pickGone answer the camera and gallery intents, answer replays
 * pause, result and resume, and closed destroys a finished screen. The @Before hook clears the
 * cached user and the static image selection so one test's state doesn't reach the next.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.DeviceMedia;
import com.mellavo.imstar.R;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.Partner;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.views.DiscoverContainerView;
import com.mellavo.imstar.views.SlidingCard;
import com.mellavo.imstar.views.effects.NiftyDialogBuilder;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auditions and verification: browse and vote, join, my audition, model/star and real-name verification. */
public class AuditionsTest extends AppTest {

	/**
	 * Counts accounts made in this run; appending it keeps two names apart even when the clock
	 * digits match.
	 */
	private static int users;
	/**
	 * name and id hold the account newUser made last; backend() and personCentre() read them.
	 */
	private String name;
	private long id;

	@Before
	public void forgetUser() {
		// checkList is static, so without clearing it pictures picked in one test would still be
		// selected in the next.
		UserInfoManager.getInstance().setUserInfo(null);
		ImageChooseBaseActivity.checkList.clear();
	}

	/** A fresh logged-in account; with a nickname it also gets an avatar, and joined enters the audition. */
	private String newUser(String nick, boolean joined) throws Exception {
		// "17", the clock's last eight digits and the counter make the user name.
		name = "17" + System.nanoTime() % 100000000 + users++;
		api("Login_regist", "userName=" + name + "&pass=pass1234");
		id = loginAs(name, "pass1234");
		// The session comes from the preferences that loginAs has just written.
		String u = "userId=" + id + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId");
		if (nick != null) {
			api("Member_modifyMemberInfo", u + "&nickName=" + nick);
			// The avatar is the stored headPic of a seeded account, so no upload is needed.
			api("Member_modifyheadPic", u + "&headPic=" + Backend.user("13800000004").get("headPic"));
		}
		// code 1 is the backend's success reply; a refused join fails the test here.
		if (joined) assertEquals(1, api("Audition_joinAudi", u).getInt("code"));
		return u;
	}

	private static MainActivity main() {
		MainActivity a = start(MainActivity_.class, null);
		ViewPager pager = a.findViewById(R.id.vPager);
		// Later clicks on the tab bars and grid cells need the pager's four tabs to exist.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		return a;
	}

	private MainActivity personCentre() {
		MainActivity a = main();
		click(a, R.id.more_layout);
		// The id check makes sure the user loaded is this test's newest account.
		waitFor(() -> { UserInfo u = UserInfoManager.getInstance().getUserInfo(); return u != null && u.id == id; });
		return a;
	}

	private static Intent started(Activity a, Class<?> cls) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found; the tests pair one call
		// with each start, so a second call waits for the next one.
		waitFor(() -> (next[0] = nextStarted(a)) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives a nested record of the newest account, such as its audition or a verification; null
	 * while there is none.
	 */
	private Map<String, Object> backend(String key) {
		return (Map<String, Object>) Backend.user(name).get(key);
	}

	/** Picks the share board's "copy link" and gives the copied link. */
	private String copiedShareLink() {
		ListView board = UMSocialService.lastOpened.shareBoard.getListView();
		// Relies on copy link being the board's last row; clicking it fills the clipboard read
		// below.
		board.performItemClick(null, board.getCount() - 1, 0);
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Picks the camera in the picture popup; the device's camera writes a small picture where asked, and the app resumes. */
	private void takePhoto(Activity a) throws Exception {
		takePhoto(a, 48, 32);
	}

	private void takePhoto(Activity a, int width, int height) throws Exception {
		shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = nextStarted(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// EXTRA_OUTPUT names the file to fill; its folders are made first, then a blank PNG of the
		// asked size is written there before the app is answered with no data.
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		answer(a, camera, null);
	}

	/** The device's part: the started activity answers OK with data, and a resumes. */
	private static void answer(Activity a, Intent started, Intent data) {
		Instrumentation device = ReflectionHelpers.getField(a, "mInstrumentation");
		// Pause, result, resume is the order Android follows when a started activity returns, so
		// code run on resume already has the result.
		device.callActivityOnPause(a);
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
		device.callActivityOnResume(a);
	}

	/** Picks the album in the picture popup; the gallery answers with a picture the device no longer has. */
	private void pickGone(Activity a) {
		// The media provider lets the app query the content URI; id 999999 has no row there, so
		// loading fails with the toast checked below.
		Robolectric.buildContentProvider(DeviceMedia.class).create("media");
		shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		answer(a, nextStarted(a), new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999999)));
		waitForToast("获取图片失败");
	}

	/** The code's dialog for one not real-name verified: its OK goes to real-name verification. */
	private static void confirmNotRealName() {
		// The dialog appears only after a reply, so the test waits until it is showing; button1 is
		// its confirm.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您还没有通过实名认证，请先实名认证。", ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.button1).performClick();
	}

	/** A user who taps the moment cond holds: the main looper's tasks are run one at a time until it does. */
	private static void assoonAs(BooleanSupplier cond) throws InterruptedException {
		// One main-looper task is run per check, so cond is tested after every task and the caller
		// acts before any later task runs; when idle it sleeps 20 ms for background replies, and
		// it fails after 15 s.
		long end = System.currentTimeMillis() + 15000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (main.isIdle()) Thread.sleep(20);
			else main.runOneTask();
		}
	}

	/** The system's part once a screen has finished: it is destroyed. */
	private static void closed(Activity a) {
		waitFor(a::isFinishing);
		// Destroying by hand runs the screen's onDestroy, which finishing alone leaves pending
		// here.
		ReflectionHelpers.<Instrumentation>getField(a, "mInstrumentation").callActivityOnDestroy(a);
	}

	private static void swipe(View v) {
		long t = SystemClock.uptimeMillis();
		// Down at x=10, then move and up at width−10, all at y=50 and the same time: a
		// left-to-right drag across the card container.
		for (int e : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e, e == MotionEvent.ACTION_DOWN ? 10 : v.getWidth() - 10, 50, 0));
	}

	@Test
	public void browseTheAuditionAndVote() throws Exception {
		// Counts entrants (up to 100), then adds joined, nicknamed users until there are at least
		// 12.
		int total = api("Audition_partners", "pageNo=1&row=100").getJSONArray("data").length();
		for (; total < 12; total++) newUser("选手" + total, true); // more than a page of 10
		// The voter doesn't join, so it never appears among the cards.
		newUser(null, false);
		MainActivity home = main();
		((GridView) home.findViewById(R.id.gv_middle)).performItemClick(null, 4, 4);
		// Grid cell 4 on the home page opens the audition screen.
		AuditionsActivity a = start(AuditionsActivity_.class, started(home, AuditionsActivity_.class));
		DiscoverContainerView cards = a.findViewById(R.id.contentview);
		waitFor(() -> cards.getCurrentView() != null);
		SlidingCard card = cards.getCurrentView();
		// The first entrant of page one must be the first card; its count is read before voting.
		JSONObject first = api("Audition_partners", "pageNo=1&row=10").getJSONArray("data").getJSONObject(0);
		long entrant = first.getLong("userId");
		assertEquals(entrant, (long) card.getPartner().userId);
		TextView votes = card.findViewById(R.id.tv_vote_num);
		int n = first.getInt("overGoodNum");
		assertEquals(n + "票", votes.getText().toString());

		click(a, R.id.btn_praise);
		waitFor(() -> votes.getText().toString().equals((n + 1) + "票"));
		click(a, R.id.btn_praise); // one vote per voter: refused, the count stays
		// The sleep lets the refusal arrive and the idle wait runs its callback, so the count is
		// checked after the reply.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals((n + 1) + "票", votes.getText().toString());
		assertEquals(n + 1, api("Audition_partners", "pageNo=1&row=10").getJSONArray("data").getJSONObject(0).getInt("overGoodNum"));

		click(a, R.id.btn_look);
		// Look opens the entrant's profile; share copies a link ending in the entrant's id.
		assertEquals(entrant, started(a, PersonDetailActivity_.class).getLongExtra("otherUserId", 0));
		click(a, R.id.btn_share);
		assertEquals("http://www.share.example/star/vote/" + entrant, copiedShareLink());

		// swiping cards away loads the next page when few are left; after the last one the empty text shows
		for (int i = 0; i < total; i++) {
			waitFor(() -> cards.getCurrentView() != null);
			Partner p = cards.getCurrentView().getPartner();
			int votesBefore = p.overGoodNum;
			if (i == 1) click(a, R.id.btn_praise); // a vote, and the card swiped away before its reply
			swipe(cards);
			// The vote lands on the Partner model after its card is gone, raising that model's
			// count by one.
			if (i == 1) waitFor(() -> p.overGoodNum == votesBefore + 1);
		}
		// After total swipes no card is left: the empty text shows and the buttons are hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_buttons).getVisibility());
	}

	@Test
	public void joinAsANewTalent() throws Exception {
		newUser(null, false);
		MainActivity home = personCentre();
		((GridView) home.findViewById(R.id.gv_middle)).performItemClick(null, 5, 5);
		// Grid cell 5 starts the join screen; that start is consumed here, and the join row's
		// start below is the one opened.
		started(home, JoinAuditionsActivity_.class);
		click(home, R.id.layout_join_auditions); // not joined yet
		JoinAuditionsActivity join = start(JoinAuditionsActivity_.class, started(home, JoinAuditionsActivity_.class));
		click(join, R.id.btn_join_auth); // by verification: real-name verification comes first
		confirmNotRealName();
		// Confirming leads to real-name verification; the test goes back to the join screen and
		// takes the new-talent route.
		started(join, RealNameAuthActivity_.class);
		click(join, R.id.btn_join_new);
		NewStarAuthActivity a = start(NewStarAuthActivity_.class, started(join, NewStarAuthActivity_.class));
		// Commit checks the stage name first, then the avatar.
		click(a, R.id.btn_commit);
		waitForToast("请填写艺名！");
		type(a, R.id.et_nick_name, "小新星");
		click(a, R.id.btn_commit);
		waitForToast("请上传头像！");
		click(a, R.id.layout_upload);
		// A failed gallery pick leaves no avatar; the camera shot after it succeeds.
		pickGone(a);
		click(a, R.id.layout_upload);
		takePhoto(a, 3000, 2000); // a camera's full size
		waitForToast("修改头像成功");
		((Spinner) a.findViewById(R.id.sp_sex)).setSelection(1);
		// Spinner position 1 is stored as sex 1; with name and avatar set, commit goes on to my
		// audition screen.
		click(a, R.id.btn_commit);
		Intent mine = started(a, MyAuditionsActivity_.class);
		assertEquals("小新星", Backend.user(name).get("nickName"));
		assertEquals(1, Backend.user(name).get("sex"));
		assertTrue(((String) Backend.user(name).get("headPic")).startsWith("http://img01.app.example/upload/up"));
		// 3000 is above 1000, halved to 1500, still above, halved to 750.
		assertEquals(750, ImageIO.read(new URL((String) Backend.user(name).get("headPic"))).getWidth()); // halved till 1000 at most
		assertEquals(id, backend("audition").get("userId"));
		assertEquals("小新星", text(start(MyAuditionsActivity_.class, mine), R.id.user_name_textview));
	}

	@Test
	public void myAudition() throws Exception {
		newUser("海选新人", true);
		MainActivity home = personCentre();
		click(home, R.id.layout_join_auditions);
		// For a joined user the join row opens my audition screen instead of the join screen.
		MyAuditionsActivity a = start(MyAuditionsActivity_.class, started(home, MyAuditionsActivity_.class));
		assertEquals("海选新人", text(a, R.id.user_name_textview));
		assertEquals("0", text(a, R.id.tv_vote_num));
		waitFor(() -> text(a, R.id.tv_need_poll).equals("还需20票升到下一级")); // level table: user, level 0 -> 20 votes

		click(a, R.id.btn_fabulous);
		waitFor(() -> text(a, R.id.tv_vote_num).equals("1"));
		// One vote takes the count from 0 to 1 and the need from 20 to 19.
		assertEquals("还需19票升到下一级", text(a, R.id.tv_need_poll));
		assertEquals(1, Backend.user(name).get("pollQuantity"));

		click(a, R.id.btn_share);
		assertEquals("http://www.app-host.example/star/vote/" + id, copiedShareLink());
		click(a, R.id.btn_open_detail);
		assertEquals(id, started(a, PersonDetailActivity_.class).getLongExtra("otherUserId", 0));
	}

	@Test
	public void modelVerification() throws Exception {
		// u keeps the session for the direct real-name submission below.
		String u = newUser("模特新人", false);
		MainActivity home = personCentre();
		click(home, R.id.layout_model); // not real-name verified yet
		confirmNotRealName();
		started(home, RealNameAuthActivity_.class);
		String pic = "http://img01.app.example/upload/seed_10002_idf_YM0000.png";
		// The real-name record goes straight to the backend and is approved with status 1, so the
		// next click reaches model verification.
		api("Verify_upRealNameInfo", u + "&realName=王模&identityNum=110101199001011234&personalImage=" + pic + "&idFrontImage=" + pic + "&idBackImage=" + pic);
		Backend.review(id, "realName", 1, "");

		click(home, R.id.layout_model);
		AuthHotActivity a = start(AuthHotActivity_.class, started(home, AuthHotActivity_.class));
		assertEquals("模特认证", text(a, R.id.tv_head_title));
		click(a, R.id.tv_right);
		// tv_right opens the description dialog; btn_close finishes it at once.
		AuthDiscDialog disc = start(AuthDiscDialog.class, started(a, AuthDiscDialog.class));
		click(disc, R.id.btn_close);
		assertTrue(disc.isFinishing());
		click(a, R.id.btn_go_auth);
		// Submit checks the name, then the details, then the pictures, each with its own toast.
		waitForToast("请填写认证名称");
		type(a, R.id.et_tag, "平面模特");
		click(a, R.id.btn_go_auth);
		waitForToast("请填写能进一步确定您身份信息资料");
		type(a, R.id.et_content, "拍过三组杂志封面");
		click(a, R.id.btn_go_auth);
		waitForToast("选择需要上传的图片");
		GridView grid = a.findViewById(R.id.up_img);
		grid.performItemClick(null, 0, 0); // the "+" cell
		takePhoto(a);
		// Submit stays disabled while a picture uploads; enabled again means the upload is done.
		waitFor(() -> a.findViewById(R.id.btn_go_auth).isEnabled()); // uploaded
		click(a, R.id.btn_go_auth);
		waitForToast("提交认证成功");
		closed(a);
		String first = (String) backend("starVerify").get("verifyPics");
		// The stored URL keeps the upload's file suffix; isChecked 0 is pending and verifyIdType 1
		// is the model route.
		assertTrue(first.matches("http://img01\\.app\\.example/upload/up\\w+_YM0000\\.png"));
		assertEquals(0, backend("starVerify").get("isChecked"));
		assertEquals(1, backend("starVerify").get("verifyIdType"));

		click(home, R.id.layout_model); // pending: no submit
		AuthHotActivity pending = start(AuthHotActivity_.class, started(home, AuthHotActivity_.class));
		// The pending form is refilled from the backend record and has no submit button.
		waitFor(() -> text(pending, R.id.et_tag).equals("平面模特"));
		assertEquals(View.GONE, pending.findViewById(R.id.btn_go_auth).getVisibility());
		// Finishing and destroying it keeps the next start from meeting a live copy.
		pending.finish();
		closed(pending);

		Backend.review(id, "star", 2, "照片不清晰"); // rejected: resubmitted with the pictures it shows
		click(home, R.id.layout_model);
		AuthHotActivity same = start(AuthHotActivity_.class, started(home, AuthHotActivity_.class));
		waitFor(() -> text(same, R.id.tv_status).equals("未通过(照片不清晰)"));
		// Submitting unchanged sends the shown picture again and puts the record back to pending.
		click(same, R.id.btn_go_auth);
		closed(same);
		assertEquals(0, backend("starVerify").get("isChecked"));

		Backend.review(id, "star", 2, "照片不清晰"); // rejected again: resubmitted with two more pictures
		click(home, R.id.layout_model);
		AuthHotActivity again = start(AuthHotActivity_.class, started(home, AuthHotActivity_.class));
		waitFor(() -> text(again, R.id.tv_status).equals("未通过(照片不清晰)"));
		for (int cell = 1; cell <= 2; cell++) {
			((GridView) again.findViewById(R.id.up_img)).performItemClick(null, cell, cell);
			takePhoto(again);
			// Stopping the moment submit turns on means the next shot starts with nothing else run
			// in between.
			assoonAs(() -> again.findViewById(R.id.btn_go_auth).isEnabled()); // every picture uploaded
		}
		Instrumentation device = ReflectionHelpers.getField(again, "mInstrumentation");
		for (int look = 0; look < 2; look++) { // a look at a picture and back, twice at once: the shots upload again each time
			((GridView) again.findViewById(R.id.up_img)).performItemClick(null, 0, 0);
			// Cell 0 opens the preview; pausing and resuming twice without waiting makes the two
			// upload rounds overlap.
			assertEquals(PhotoPreviewActivity.class.getName(), nextStarted(again).getComponent().getClassName());
			device.callActivityOnPause(again);
			device.callActivityOnResume(again);
		}
		waitFor(() -> again.findViewById(R.id.btn_go_auth).isEnabled());
		Thread.sleep(500); // and the first look's late replies
		waitFor(() -> true);
		// Submit is pressed only once both rounds have replied, so the stored list is the final
		// one.
		click(again, R.id.btn_go_auth);
		waitFor(again::isFinishing);
		String[] pics = ((String) backend("starVerify").get("verifyPics")).split(",");
		// Three pictures, with none doubled by the repeated uploads: the first submission's URL,
		// then the two new shots.
		assertEquals(3, pics.length);
		assertEquals(first, pics[0]);
		assertTrue(pics[1].endsWith("_YM0000.png") && pics[2].endsWith("_YM0000.png"));

		Backend.review(id, "star", 1, "");
		click(home, R.id.layout_model);
		AuthHotActivity approved = start(AuthHotActivity_.class, started(home, AuthHotActivity_.class));
		// Once approved, the status shows and submit is hidden; asking for the other kind is
		// refused with a toast.
		waitFor(() -> text(approved, R.id.tv_status).equals("审核通过"));
		assertEquals(View.GONE, approved.findViewById(R.id.btn_go_auth).getVisibility());
		click(home, R.id.layout_hot); // the other kind
		waitForToast("您已经申请过一种认证方式");
	}

	@Test
	public void realNameVerification() throws Exception {
		newUser("实名用户", false);
		MainActivity home = personCentre();
		click(home, R.id.layout_renzheng);
		RealNameAuthActivity a = start(RealNameAuthActivity_.class, started(home, RealNameAuthActivity_.class));
		// With no record yet, the status line stays hidden.
		waitFor(() -> a.findViewById(R.id.tv_status).getVisibility() == View.GONE); // no record yet
		click(a, R.id.btn_commit);
		// Commit asks for the name first, then the ID number.
		waitForToast("请填写真实姓名");
		type(a, R.id.et_name, "王实名");
		click(a, R.id.btn_commit);
		waitForToast("请填写身份证号码");
		type(a, R.id.et_identityNum, "11010119900101123X");
		click(a, R.id.iv_positive);
		pickGone(a); // nothing is picked
		String[] missing = { "请选择身份证正面照片", "请选择身份证反面照片", "请选择手持省份证照片" };
		int[] images = { R.id.iv_positive, R.id.iv_verso, R.id.iv_hand };
		// Each commit names the first picture still missing; the test supplies it, and the next
		// commit names the next one.
		for (int i = 0; i < 3; i++) {
			click(a, R.id.btn_commit);
			waitForToast(missing[i]);
			click(a, images[i]);
			takePhoto(a);
		}
		Backend.fail("YmUpload_image"); // one of the three uploads fails: submit is on again
		click(a, R.id.btn_commit);
		waitFor(() -> a.findViewById(R.id.btn_commit).isEnabled() // and all three answered
				&& Arrays.stream(ReflectionHelpers.<String[]>getField(a, "paths")).filter(Objects::nonNull).count() == 2);
		// Nothing is stored while any upload failed.
		assertNull(backend("realNameVerify"));
		List<String> first = Arrays.asList( // the URLs of the first try
				ReflectionHelpers.<String[]>getField(a, "paths").clone());
		// The retry uploads all three again, so every stored URL differs from those of the first
		// try.
		click(a, R.id.btn_commit);
		waitForToast("提交成功");
		assertTrue(a.isFinishing());
		Map<String, Object> v = backend("realNameVerify");
		assertEquals(0, v.get("isChecked"));
		assertEquals("王实名", v.get("realName"));
		assertEquals("11010119900101123X", v.get("identityNum"));
		for (String k : new String[] { "idFrontImage", "idBackImage", "personalImage" })
			assertTrue(((String) v.get(k)).startsWith("http://img01.app.example/upload/up") && !first.contains(v.get(k))); // of the second try

		click(home, R.id.layout_renzheng); // pending: no submit
		RealNameAuthActivity pending = start(RealNameAuthActivity_.class, started(home, RealNameAuthActivity_.class));
		waitFor(() -> text(pending, R.id.et_name).equals("王实名"));
		assertEquals(View.GONE, pending.findViewById(R.id.btn_commit).getVisibility());

		Backend.review(id, "realName", 1, ""); // approved: the star verification may go on
		click(home, R.id.layout_hot);
		// The hot route carries verifyIdType 2, where the model route carries 1.
		assertEquals(2, started(home, AuthHotActivity_.class).getIntExtra("verifyIdType", 0));
	}
}
