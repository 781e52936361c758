/*
 * Opens the comment screen from the first feed row of the main screen, checks the toast for empty
 * text, then posts a comment. The screen must finish with RESULT_OK, and the backend must list the
 * comment last for that post.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mellavo.imstar.AppTest;
import com.mellavo.imstar.R;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentActivityTest extends AppTest {

	@Test
	public void aCommentFromTheFeedIsStoredAndReturnsOk() throws Exception {
		loginAs("13800000001", "plain123");
		MainActivity main = start(MainActivity_.class, null);
		// The feed wraps its rows in a header adapter, so the wait counts the wrapped adapter's
		// rows.
		waitFor(() -> main.findViewById(R.id.lv_discovers) != null
				&& ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.lv_discovers)).getAdapter()).getWrappedAdapter().getCount() > 0);
		ListView feed = main.findViewById(R.id.lv_discovers);
		ListAdapter rows = ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, feed).findViewById(R.id.layout_comment).performClick();
		Intent opened = nextStarted(main);
		// friendDynId in the intent names the post that is checked at the end.
		long post = opened.getLongExtra("friendDynId", 0);
		CommentActivity c = start(CommentActivity_.class, opened);

		click(c, R.id.tv_right);
		waitForToast("说点什么吧...");
		type(c, R.id.et_disc, "沙发");
		click(c, R.id.tv_right);
		waitFor(c::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// row=1000 fetches every comment, so the new one is the array's last.
		JSONArray all = api("Interactive_seeReviews", "friendDynId=" + post + "&pageNo=1&row=1000").getJSONArray("data");
		assertEquals("沙发", all.getJSONObject(all.length() - 1).getString("text"));
	}
}
