/*
 * Takes payInfo from the data object. optString gives an empty string when payInfo is missing.
 */
package com.mellavo.imstar.api.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付宝信息
 */
public class GetAlipayinfoResponse extends ApiStringResponse {

	@Override
	public String parseJsonString(JSONObject obj) throws JSONException {
		return obj.optString("payInfo");
	}

	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {
		
	}
	
}
