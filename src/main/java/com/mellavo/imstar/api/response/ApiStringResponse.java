package com.mellavo.imstar.api.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回字符串的请求结果
 */
public abstract class ApiStringResponse extends ApiResponseBase {

	public String result;

	@Override
	public void parseJsonData(JSONObject obj) throws JSONException {
		// optJSONObject gives null when data is absent or not an object; the result is then empty.
		JSONObject data = obj.optJSONObject("data");
		result = data == null ? "" : parseJsonString(data);
	}

	public abstract String parseJsonString(JSONObject obj) throws JSONException;

}
