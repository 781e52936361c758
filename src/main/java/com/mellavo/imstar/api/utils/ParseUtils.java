/*
 * Null-tolerant JSON readers built on the org.json opt methods. These methods return a default
 * value instead of throwing when a key is missing or holds the wrong type.
 */
package com.mellavo.imstar.api.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具
 */
public final class ParseUtils {

	/**
	 * Gives "" when obj is null or the key is missing; an object or number comes back in its
	 * string form.
	 */
	public static String getJsonString(JSONObject obj, String key) throws JSONException {
		// Only this reader accepts a null obj. The other three call methods on obj directly, so
		// their callers must pass a non-null object.
		if (obj == null) {
			return "";
		}
		return obj.optString(key, "");
	}

	/**
	 * A missing or non-numeric value reads as 0.
	 */
	public static int getJsonInt(JSONObject obj, String key) throws JSONException {
		// A numeric string also parses here, so "12" reads as 12.
		return obj.optInt(key);
	}

	/**
	 * Gives null when the key is missing or does not hold an object.
	 */
	public static JSONObject getJsonObject(JSONObject obj, String key) throws JSONException {
		return obj.optJSONObject(key);
	}

	/**
	 * Gives null when the key is missing or does not hold an array.
	 */
	public static JSONArray getJsonArray(JSONObject obj, String key) throws JSONException {
		return obj.optJSONArray(key);
	}
}
