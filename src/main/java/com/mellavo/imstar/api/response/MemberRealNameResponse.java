/*
 * Takes realName from the data object. optString returns an empty string if realName is missing.
 */
package com.mellavo.imstar.api.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取实名认证信息
 */
public class MemberRealNameResponse extends ApiStringResponse {

	@Override
	public String parseJsonString(JSONObject obj) throws JSONException {
		return obj.optString("realName");
	}

	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {
		
	}

}
