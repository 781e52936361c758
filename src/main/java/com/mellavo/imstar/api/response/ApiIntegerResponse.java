/*
 * Reduces a reply to one int. parseJsonData hands the whole reply, not its data field, to the
 * subclass's parseJsonInt and stores the value in result.
 */
package com.mellavo.imstar.api.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回整形数据的请求结果
 *
 */
public abstract class ApiIntegerResponse extends ApiResponseBase {

	public int result;

	@Override
	public void parseJsonData(JSONObject obj) throws JSONException {
		result = parseJsonInt(obj);
	}

	public abstract int parseJsonInt(JSONObject obj) throws JSONException;

}
