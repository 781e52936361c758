/*
 * Exercises the discover tab: the feed shows what the backend lists for everyone, and the friends
 * button switches it to the friends list. One post the user has not liked is then liked, shared,
 * opened and commented on, and each effect is checked against the backend or the intent it starts.
 * A second test scrolls a picture-only post off screen and back, checking that the reused row does
 * not keep text or the iv_icon value from another post. row and post turn adapter positions into
 * on-screen views and items.
 */
package com.mellavo.imstar.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.CommentActivity;
import com.mellavo.imstar.activity.CommentActivity_;
import com.mellavo.imstar.model.Discover;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.views.XListView;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FragmentDiscoverTest extends TabTest {

	private static View row(XListView list, int pos) {
		// getChildAt counts only views on screen, so the adapter position is shifted by the first
		// visible one; a position off screen gives null.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	private static Discover post(XListView list, int pos) {
		// Positions holding no Discover give an empty Discover instead of failing on a cast, so
		// callers can read fields without checks.
		return list.getItemAtPosition(pos) instanceof Discover ? (Discover) list.getItemAtPosition(pos) : new Discover();
	}

	@Test
	public void feedListsPostsAndAPostIsLikedSharedOpenedAndCommented() throws Exception {
		// The same userId and sessionId pair the app holds after login, so the api calls below see
		// the backend as this user does.
		String user = "userId=" + loginAs("13800000001", "plain123") + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId");
		FragmentDiscover f = tab(2, FragmentDiscover.class);
		XListView list = find(f, R.id.lv_discovers);
		// The first page of 10 in each view. The assertFalse below matters, since equal lists
		// would let the tab switch pass without the button doing anything.
		List<Long> all = ids(api("Interactive_showing", user + "&pageNo=1&row=10").getJSONArray("data"), "id", 10);
		List<Long> friends = ids(api("Interactive_friendDyn", user + "&pageNo=1&row=10").getJSONArray("data"), "id", 10);
		assertFalse(friends.equals(all));
		waitFor(() -> shown(list).equals(all));
		find(f, R.id.btn_friend_discover).performClick();
		waitFor(() -> shown(list).equals(friends));

		// the first post not liked yet is liked: once, counted by the backend
		int p = 1;
		while (post(list, p).isDoGood != 0) p++;
		// p starts at 1, the first post after the list's header row. The loop has no bound, so the
		// friends page must hold a post this user has not liked.
		final int pos = p;
		Discover post = post(list, p);
		// The expected count after one like: goodNum 4, for example, must show as "5".
		String likes = "" + (post.goodNum + 1);
		row(list, p).findViewById(R.id.layout_praise).performClick();
		waitFor(() -> ((TextView) row(list, pos).findViewById(R.id.tv_praise_num)).getText().toString().equals(likes));
		// After the like the praise icon is disabled, and a second like sent straight to the
		// backend is refused, which proves the tap's like reached it.
		assertFalse(row(list, p).findViewById(R.id.iv_praise).isEnabled());
		assertEquals("您已经赞过了", api("Interactive_dynDoLike", user + "&friendDynId=" + post.id).getString("msg"));

		// Cleared first so the wait below can pass only on a share board opened by this tap.
		UMSocialService.lastOpened = null;
		row(list, p).findViewById(R.id.layout_share).performClick();
		waitFor(() -> UMSocialService.lastOpened != null && UMSocialService.lastOpened.shareBoard.isShowing());
		assertEquals(post.text, UMSocialService.lastOpened.shareContent);

		// Tapping the row itself opens the detail screen, with the post's id as discoverId.
		row(list, p).performClick();
		Intent next = nextStarted(main);
		assertOpened("DiscoverDetailActivity_", next);
		assertEquals(post.id, next.getLongExtra("discoverId", 0));

		row(list, p).findViewById(R.id.layout_comment).performClick();
		// The comment screen is run from the intent the row's comment button produced, so the text
		// sent there belongs to this post.
		CommentActivity c = start(CommentActivity_.class, nextStarted(main));
		type(c, R.id.et_disc, "拍得真好");
		click(c, R.id.tv_right);
		waitFor(c::isFinishing);
		// row=100 fetches all reviews in one page, so the new comment is expected as the last
		// entry.
		JSONArray reviews = api("Interactive_seeReviews", user + "&friendDynId=" + post.id + "&pageNo=1&row=100").getJSONArray("data");
		assertEquals("拍得真好", reviews.getJSONObject(reviews.length() - 1).getString("text"));

		find(f, R.id.tv_right).performClick();
		assertOpened("PublishDynActivity_", nextStarted(main));
	}

	/** A new account, logged in, that has posted; born on the given day ("" for none). Gives its id. */
	private long poster(String name, String birthday, String... posts) throws Exception {
		// The reply to registration is not checked; the login that follows is what has to succeed.
		api("Login_regist", "userName=" + name + "&pass=pass1234");
		long id = loginAs(name, "pass1234");
		String auth = "userId=" + id + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId");
		// An empty birthday is sent as is, which gives an account with no birthday.
		api("Member_modifyMemberInfo", auth + "&birthday=" + birthday);
		// Each post is a raw form fragment such as text=... or images=..., appended after the
		// session fields.
		for (String post : posts) api("Interactive_publishDyn", auth + "&" + post);
		return id;
	}

	private static String shownIn(XListView list, int id) {
		TextView v = row(list, 1) == null ? null : row(list, 1).findViewById(id); // none: footer or nothing
		// A missing view gives an empty string as well, so asserting "" covers both a blank field
		// and an absent one.
		return v == null ? "" : v.getText().toString();
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnPostsTextAndAge() throws Exception {
		// nanoTime keeps the name new on each run so that registration is not refused. The name is
		// "1395" followed by up to seven digits of the remainder.
		String name = "1395" + System.nanoTime() % 10000000;
		poster(name, "2000-01-01", "text=一", "text=二", "text=三", "text=四");
		// This account posts last, so its picture-only post is expected at position 1, the top of
		// the feed.
		long other = poster(name + "1", "", "images=http://img01.app.example/upload/seed_post3_a_YM0000.png"); // no birthday
		FragmentDiscover f = tab(2, FragmentDiscover.class);
		XListView list = find(f, R.id.lv_discovers);
		// With no nickname set, the name field is expected to show the user id.
		waitFor(() -> shownIn(list, R.id.tv_nick_name).equals("" + other));
		// the picture post scrolled away and back gets the row a text post below it had
		int h = row(list, 1).getBottom() + 1;
		list.scrollListBy(h);
		list.scrollListBy(-h);
		assertEquals("" + other, shownIn(list, R.id.tv_nick_name));
		// The picture post has no text and its poster no birthday, so both fields must be empty
		// rather than keeping another post's values.
		assertEquals("", shownIn(list, R.id.tv_disc));
		assertEquals("", shownIn(list, R.id.iv_icon));
	}
}
