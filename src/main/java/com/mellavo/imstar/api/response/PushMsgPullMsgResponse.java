/*
 * Supplies ListResponseBase with the per-element step for pulled push messages, building each
 * NotificationInfo through its own initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.NotificationInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取推送消息
 */
public class PushMsgPullMsgResponse extends ListResponseBase<NotificationInfo> {

	/**
	 * Each element of the data array becomes one NotificationInfo.
	 */
	@Override
	public NotificationInfo parserArrayItem(JSONObject obj) throws JSONException {
		NotificationInfo notificationInfo = new NotificationInfo();
		notificationInfo.initFromJson(obj);
		return notificationInfo;
	}

}
