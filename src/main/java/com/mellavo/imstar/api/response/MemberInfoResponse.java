/*
 * Reads the current user's own profile into one UserInfo through initFromJson, kept in the
 * inherited result.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询我的信息
 */

public class MemberInfoResponse extends ApiTResponseBase<UserInfo> {

	/**
	 * Empty; the inherited parseJsonData builds the result without it.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	@Override
	public UserInfo parserArrayItem(JSONObject obj) throws JSONException {
		UserInfo userInfo = new UserInfo();
		userInfo.initFromJson(obj);
		return userInfo;
	}

}
