/*
 * Reads the other user's profile into one UserInfo through initFromJson, stored in the inherited
 * result field.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看对方信息
 */

public class InteractiveOtherInfoResponse extends ApiTResponseBase<UserInfo> {

	/**
	 * Not reached by the inherited parseJsonData, so it has no body.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	@Override
	public UserInfo parserArrayItem(JSONObject obj) throws JSONException {
		UserInfo memberInfo = new UserInfo();
		memberInfo.initFromJson(obj);
		return memberInfo;
	}

}
