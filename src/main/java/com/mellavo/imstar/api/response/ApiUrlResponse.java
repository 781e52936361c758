/*
 * Reads a single URL. parseJsonData takes the data object of the reply and stores its url string
 * in result.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.api.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiUrlResponse extends ApiResponseBase {

	public String result;

	@Override
	public void parseJsonData(JSONObject obj) throws JSONException {
		JSONObject data = ParseUtils.getJsonObject(obj, "data");
		result = ParseUtils.getJsonString(data, "url");
	}

	public abstract String parseJsonString(JSONObject obj) throws JSONException;

}
