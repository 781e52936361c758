/*
 * Ignores the reply body: both parse hooks are empty, so nothing is read from the data field.
 */
package com.mellavo.imstar.api.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用返回类型：只获取处理结果状态
 */

public class CommonResponse extends ApiResponseBase {

	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	@Override
	public void parseJsonData(JSONObject obj) throws JSONException {
	}
}
