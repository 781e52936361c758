/*
 * Parses the star or model verification status reply into one StarAuthInfo. Only parserArrayItem
 * does any work, and it hands the JSON object to StarAuthInfo.initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.StarAuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星/模特认证状态
 */
public class StarVerifyStatusResponse extends ApiTResponseBase<StarAuthInfo> {

	/**
	 * Left empty because ApiTResponseBase's parseJsonData never calls parseJsonObject.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	/**
	 * Builds one StarAuthInfo from the data object, or from the whole reply.
	 */
	@Override
	public StarAuthInfo parserArrayItem(JSONObject obj) throws JSONException {
		StarAuthInfo authInfo = new StarAuthInfo();
		// StarAuthInfo reads the field names itself, so a new reply key is added there and not
		// here.
		authInfo.initFromJson(obj);
		return authInfo;
	}

}
