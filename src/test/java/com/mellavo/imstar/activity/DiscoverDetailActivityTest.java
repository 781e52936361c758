/*
 * Two flows on the post detail screen. A new account's own post is opened from its profile, where
 * ten comments fill the first page. A new comment reaches the backend but shows only after a
 * finger lift loads the next page, and share opens the share board. When the detail request is
 * made to fail, the server-error toast shows and share opens nothing.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;
import com.mellavo.imstar.model.Comment;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DiscoverDetailActivityTest extends AppTest {

	@Test
	public void aPostFromTheProfileLoadsMoreCommentsTakesACommentAndShares() throws Exception {
		String me = "1396" + System.nanoTime() % 10000000;
		api("Login_regist", "userName=" + me + "&pass=pass1234");
		long uid = loginAs(me, "pass1234");
		String auth = "userId=" + uid + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId");
		api("Interactive_publishDyn", auth + "&text=今天拍了新照片");
		// The post id is read from the backend record of the account's first post.
		long post = ((Number) ((Map<?, ?>) ((List<?>) Backend.user(me).get("posts")).get(0)).get("id")).longValue();
		// Ten comments, exactly the first page of the detail screen's list.
		for (int i = 1; i <= 10; i++) api("Interactive_dynDoReview", auth + "&friendDynId=" + post + "&text=第" + i + "条");

		// the post's row on the author's profile (tab 1) opens it
		PersonDetailActivity p = start(PersonDetailActivity_.class, new Intent(app, PersonDetailActivity_.class).putExtra("otherUserId", uid));
		// The profile's dynamic list has one row, this post.
		waitFor(() -> p.findViewById(R.id.lv_photo_dynamic) != null && ((AdapterView<?>) p.findViewById(R.id.lv_photo_dynamic)).getAdapter().getCount() == 1);
		((AdapterView<?>) p.findViewById(R.id.lv_photo_dynamic)).performItemClick(null, 0, 0);
		DiscoverDetailActivity d = start(DiscoverDetailActivity_.class, nextStarted(p));
		waitFor(() -> "今天拍了新照片".equals(((TextView) d.findViewById(R.id.tv_disc)).getText().toString()));
		AdapterView<?> comments = d.findViewById(R.id.lv_comment_list);
		waitFor(() -> comments.getAdapter().getCount() == 10);

		click(d, R.id.btn_comment);
		waitForToast("说点什么吧...");
		type(d, R.id.et_content, "拍得真好");
		click(d, R.id.btn_comment);
		waitForToast("评论成功");
		// The list still shows ten, since the eleventh is on the next page, while the backend
		// already counts eleven.
		waitFor(() -> comments.getAdapter().getCount() == 10);
		assertEquals(11, ((Number) ((Map<?, ?>) ((List<?>) Backend.user(me).get("posts")).get(0)).get("reviews")).intValue());
		// the finger lifts with the last comment in view: the next page comes
		d.findViewById(R.id.sv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> comments.getAdapter().getCount() == 11);
		// The new comment is the eleventh item, position 10.
		assertEquals("拍得真好", ((Comment) comments.getAdapter().getItem(10)).text);

		click(d, R.id.iv_share);
		assertTrue(UMSocialService.lastOpened.shareBoard.isShowing());
	}

	@Test
	public void shareWaitsForThePost() throws Exception {
		String auth = "userId=" + loginAs("13800000001", "plain123") + "&sessionId=" + PreferenceUtil.readStringValue(app, "sessionId");
		// The post is the first of the showing list.
		long post = api("Interactive_showing", auth + "&pageNo=1&row=1").getJSONArray("data").getJSONObject(0).getLong("id");
		Backend.fail("Interactive_dynDetail");
		DiscoverDetailActivity d = start(DiscoverDetailActivity_.class, new Intent(app, DiscoverDetailActivity_.class).putExtra("discoverId", post));
		waitForToast(app.getString(R.string.msg_text_server_error));
		// lastOpened is cleared so any board opened by the click would be seen.
		UMSocialService.lastOpened = null;
		click(d, R.id.iv_share);
		assertNull(UMSocialService.lastOpened);
	}
}
