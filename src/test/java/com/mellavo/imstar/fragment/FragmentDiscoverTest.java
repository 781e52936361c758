package com.mellavo.imstar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.CommentActivity;
import com.mellavo.imstar.activity.CommentActivity_;
import com.mellavo.imstar.activity.DiscoverDetailActivity_;
import com.mellavo.imstar.activity.PublishDynActivity_;
import com.mellavo.imstar.model.Discover;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.views.XListView;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentDiscoverTest extends TabTest {

	private String user;

	private JSONArray feed(String name) throws Exception {
		return api(name, user + "&pageNo=1&row=10").getJSONArray("data");
	}

	private static List<Long> postIds(JSONArray a) throws Exception {
		List<Long> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getLong("id"));
		return l;
	}

	private static View row(XListView list, int pos) {
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	@Test
	public void feedListsPostsAndAPostIsLikedSharedOpenedAndCommented() throws Exception {
		long id = loginAs("13800000001", "plain123");
		user = "userId=" + id + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId");
		FragmentDiscover f = tab(2, FragmentDiscover.class);
		XListView list = find(f, R.id.lv_discovers);
		List<Long> all = postIds(feed("Interactive_showing"));
		waitFor(() -> shown(list).equals(all));
		find(f, R.id.btn_friend_discover).performClick();
		List<Long> friends = postIds(feed("Interactive_friendDyn"));
		assertFalse(friends.equals(all));
		waitFor(() -> shown(list).equals(friends));

		// like the first post not liked yet
		int p = 1;
		while (((Discover) list.getItemAtPosition(p)).isDoGood != 0) p++;
		Discover post = (Discover) list.getItemAtPosition(p);
		int likes = post.goodNum, pos = p;
		row(list, p).findViewById(R.id.layout_praise).performClick();
		waitFor(() -> ((TextView) row(list, pos).findViewById(R.id.tv_praise_num)).getText().toString().equals("" + (likes + 1)));
		assertFalse(row(list, p).findViewById(R.id.iv_praise).isEnabled());
		assertEquals("您已经赞过了", api("Interactive_dynDoLike", user + "&friendDynId=" + post.id).getString("msg"));

		UMSocialService.lastOpened = null;
		row(list, p).findViewById(R.id.layout_share).performClick();
		waitFor(() -> UMSocialService.lastOpened != null && UMSocialService.lastOpened.shareBoard.isShowing());
		assertEquals(post.text, UMSocialService.lastOpened.shareContent);

		row(list, p).performClick();
		Intent next = nextStarted(main);
		assertOpened(DiscoverDetailActivity_.class, next);
		assertEquals(post.id, next.getLongExtra("discoverId", 0));

		row(list, p).findViewById(R.id.layout_comment).performClick();
		Intent comment = nextStarted(main);
		assertOpened(CommentActivity_.class, comment);
		CommentActivity c = start(CommentActivity_.class, comment);
		type(c, R.id.et_disc, "拍得真好");
		click(c, R.id.tv_right);
		waitFor(c::isFinishing);
		JSONArray reviews = api("Interactive_seeReviews", user + "&friendDynId=" + post.id + "&pageNo=1&row=100").getJSONArray("data");
		assertEquals("拍得真好", reviews.getJSONObject(reviews.length() - 1).getString("text"));
		// back on the feed, it is reloaded with the new comment counted
		shadowOf(main).receiveResult(comment, Activity.RESULT_OK, null);
		waitFor(() -> list.getItemAtPosition(pos) instanceof Discover && ((Discover) list.getItemAtPosition(pos)).id == post.id
				&& ((Discover) list.getItemAtPosition(pos)).reviews == reviews.length());

		find(f, R.id.tv_right).performClick();
		assertOpened(PublishDynActivity_.class, nextStarted(main));
	}
}
