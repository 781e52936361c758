/*
 * Parses the real-name verification status reply into one RealNameAuthInfo. Only parserArrayItem
 * does any work, and it hands the JSON object to RealNameAuthInfo.initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.RealNameAuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证状态
 */
public class RealNameVerifyStatusResponse extends ApiTResponseBase<RealNameAuthInfo> {

	/**
	 * Left empty because ApiTResponseBase's parseJsonData never calls parseJsonObject.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	/**
	 * Builds one RealNameAuthInfo from the data object, or from the whole reply.
	 */
	@Override
	public RealNameAuthInfo parserArrayItem(JSONObject obj) throws JSONException {
		RealNameAuthInfo authInfo = new RealNameAuthInfo();
		// RealNameAuthInfo reads the field names itself, so a new reply key is added there and not
		// here.
		authInfo.initFromJson(obj);
		return authInfo;
	}

}
