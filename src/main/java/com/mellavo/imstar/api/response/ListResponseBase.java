/*
 * Parses a reply holding an array into result. parseJsonData passes the whole reply to
 * parseJsonObject, which clears old results, looks the array up under arrayKey(), and turns each
 * element into an item through parserArrayItem.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.api.utils.ParseUtils;
import com.mellavo.imstar.model.BaseItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表类型数据的返回结果
 * 
 */
public abstract class ListResponseBase<T extends BaseItem> extends ApiResponseBase {

	public int count = 0;
	public ArrayList<T> result = new ArrayList<T>();

	@Override
	public void parseJsonData(JSONObject obj) throws JSONException {
		parseJsonObject(obj);
	}

	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

		// Clearing first keeps a reused instance from mixing old and new items.
		resetResult();

		JSONArray jsonArray = ParseUtils.getJsonArray(obj, arrayKey());

		if (jsonArray != null) {
			int nLength = jsonArray.length();
			for (int i = 0; i < nLength; i++) {
				// getJSONObject throws JSONException when an element is not an object. That leaves
				// the items added so far in result and count at 0.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				T item = parserArrayItem(jsonObject);
				result.add(item);
			}
			// For example, three elements give count 3; with no array, count stays 0 from
			// resetResult.
			count = nLength;
		}
	}

	public abstract T parserArrayItem(JSONObject obj) throws JSONException;

	/**
	 * Subclasses can override this to read the array from another key of the reply.
	 */
	protected String arrayKey() {
		return "data";
	}

	public void resetResult() {
		result.clear();
		count = 0;
	}
}
