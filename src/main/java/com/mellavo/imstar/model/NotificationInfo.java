/*
 * Holds one notification message, with a title, text, a URL and two forms of its creation time,
 * parsed from JSON.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationInfo extends BaseItem {

	private static final long serialVersionUID = 2573367530863498880L;
	
	public String msgTitle;
	public String msgText;
	public String msgUrl;
	public String createTime;
	public Long createTimestamp;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("id");
		msgTitle = jo.optString("msgTitle");
		msgText = jo.optString("msgText");
		msgUrl = jo.optString("msgUrl");
		createTime = jo.optString("createTime");
		// A missing key gives 0 here, while createTime gives an empty string. The two are read
		// separately and never compared.
		createTimestamp = jo.optLong("createTimestamp");
	}

}
