/*
 * Feeds sample reply envelopes into APITask.checkSuccess and records the handler messages each one
 * produces, then checks the boolean result and each message's what and obj. check builds a fresh
 * handler and task for every reply and clears got first. It then runs the main looper so that
 * messages posted by checkSuccess have arrived before it returns.
 */
package com.mellavo.imstar.api;

import android.os.Looper;
import android.os.Message;

import com.androidquery.AQuery;
import com.mellavo.imstar.api.request.LoginCheckLiveRequest;
import com.mellavo.imstar.api.response.CommonResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The envelope rules of APITask.checkSuccess that every job rests on: each reply code to its handler result. */
@RunWith(RobolectricTestRunner.class)
public class APITaskTest {

	/**
	 * Shared across check calls and cleared at the start of each, so assertSent sees only the last
	 * reply's messages.
	 */
	private final List<Message> got = new ArrayList<>();

	private boolean check(String reply) throws Exception {
		got.clear();
		APIHandler handler = new APIHandler() {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles msg once handleMessage
				// returns, which would clear what and obj before the assertions read them.
				Message copy = new Message();
				copy.copyFrom(msg);
				got.add(copy);
			}
		};
		APITask task = new APITask(new AQuery(RuntimeEnvironment.getApplication()), new LoginCheckLiveRequest(), handler);
		boolean ok = task.checkSuccess(new JSONObject(reply));
		// idle() runs whatever is queued on the main looper, so handleMessage has already run when
		// check returns.
		shadowOf(Looper.getMainLooper()).idle();
		return ok;
	}

	private void assertSent(int what, Object obj) {
		assertEquals(1, got.size());
		assertEquals(what, got.get(0).what);
		assertEquals(obj, got.get(0).obj);
	}

	@Test
	public void eachCodeGoesToItsHandlerResult() throws Exception {
		assertTrue(check("{\"code\":1,\"msg\":\"\",\"data\":{}}"));
		assertTrue(got.isEmpty());

		// Code 2 with empty-string data sends NOT_LOGIN with "" as obj. With an object as data,
		// the same code sends a CommonResponse instead, so the type of obj follows the shape of
		// data.
		assertFalse(check("{\"code\":2,\"msg\":\"\",\"data\":\"\"}"));
		assertSent(APIHandler.NOT_LOGIN, "");
		assertFalse(check("{\"code\":2,\"msg\":\"\",\"data\":{\"a\":1}}"));
		assertEquals(APIHandler.NOT_LOGIN, got.get(0).what);
		assertTrue(got.get(0).obj instanceof CommonResponse);

		// Codes -1 and 3 send an empty string as obj, while 4, 5 and 0 pass the reply's msg on as
		// obj.
		assertFalse(check("{\"code\":-1,\"msg\":\"\",\"data\":[]}"));
		assertSent(APIHandler.NODATA, "");
		assertFalse(check("{\"code\":3,\"msg\":\"\",\"data\":\"\"}"));
		assertSent(APIHandler.MONEY_NOT_ENOUGH, "");
		assertFalse(check("{\"code\":4,\"msg\":\"pay first\",\"data\":\"\"}"));
		assertSent(APIHandler.CAN_NOT_SET, "pay first");
		assertFalse(check("{\"code\":5,\"msg\":\"verify first\",\"data\":\"\"}"));
		assertSent(APIHandler.NOT_REAL_NAME_AUTH, "verify first");
		assertFalse(check("{\"code\":0,\"msg\":\"wrong\",\"data\":\"\"}"));
		assertSent(APIHandler.ERROR, "wrong");

		// another code with no message counts as success
		assertTrue(check("{\"code\":0,\"msg\":\"\",\"data\":\"\"}"));
		// Code 0 with a blank msg returns true and sends nothing, so an error is told apart from
		// success only by having a message.
		assertTrue(got.isEmpty());
	}
}
