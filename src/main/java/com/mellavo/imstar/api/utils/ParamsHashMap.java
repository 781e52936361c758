/*
 * A request parameter map whose putValue drops null values and stores every other value as a
 * string.
 */
package com.mellavo.imstar.api.utils;

import java.util.HashMap;

/**
 * 请求参数
 */
public class ParamsHashMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 4735718307241865329L;

	/**
	 * Unlike put, a null value is left out and any other value is stored as its string form, so
	 * 12.5 goes out as "12.5".
	 */
	public void putValue(String key, Object value) {
		// A null value also leaves any earlier value for the same key in place.
		if (value != null) {
			put(key, String.valueOf(value));
		}
	}
}
