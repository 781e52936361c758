/*
 * Holds the login result: user id, user name and session id.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo extends BaseItem {

	private static final long serialVersionUID = -2526607119171862522L;
	public String sessionId; // session ID
	public String userName;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		// getLong and getString throw JSONException on a missing key, so earlier fields may
		// already be set.
		id = jo.getLong("id");
		userName = jo.getString("userName");
		sessionId = jo.getString("sessionId");
	}
}
