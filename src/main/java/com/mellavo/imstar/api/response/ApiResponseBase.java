/*
 * Base of the response types. parseJsonData pulls the data object out of a reply, prints it to
 * standard output, and passes it on to parseJsonObject.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.api.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数据的基类
 * 
 */
public abstract class ApiResponseBase {
	public abstract void parseJsonObject(JSONObject obj) throws JSONException;

	public void parseJsonData(JSONObject obj) throws JSONException {
		JSONObject dataJsonObject = ParseUtils.getJsonObject(obj, "data");
		System.out.println("data = " + dataJsonObject);
		// When ParseUtils returns null, parseJsonObject is skipped and the subclass keeps its
		// field defaults.
		if (dataJsonObject != null) {
			parseJsonObject(dataJsonObject);
		}
	};
}
