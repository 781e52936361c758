/*
 * Reads the image upload reply and returns the uploaded picture's address, taken from its "url"
 * key, as the string result.
 */
package com.mellavo.imstar.api.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片：result 为图片地址
 */
public class YmUpLoadImageResponse extends ApiUrlResponse {

	/**
	 * Left empty because ApiUrlResponse's parseJsonData never calls parseJsonObject.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	/**
	 * optString gives "" rather than null when "url" is missing, so the result is never null.
	 */
	@Override
	public String parseJsonString(JSONObject obj) throws JSONException {
		return obj.optString("url");
	}

}
