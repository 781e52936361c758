/*
 * Parses a reply into a single model object held in result. This parseJsonData never calls
 * parseJsonObject; it builds the object through parserArrayItem.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.api.utils.ParseUtils;
import com.mellavo.imstar.model.BaseItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回单个对象的请求结果
 * 
 */
public abstract class ApiTResponseBase<T extends BaseItem> extends ApiResponseBase {

	public T result;

	@Override
	public void parseJsonData(JSONObject obj) throws JSONException {
		// A null reply leaves result unchanged, which is null on a new instance.
		if (obj != null) {
			String data = ParseUtils.getJsonString(obj, "data");
			// A non-empty data string means the item sits under data, as in {"data":{...}}. An
			// empty one means the reply itself is parsed as the item.
			if (!data.equals("")) {
				JSONObject jo = ParseUtils.getJsonObject(obj, "data");
				// If data cannot be read back as an object, result is left unchanged.
				if (jo != null) {
					result = parserArrayItem(jo);
				}
			} else {
				result = parserArrayItem(obj);
			}
		}
	}

	public abstract T parserArrayItem(JSONObject obj) throws JSONException;
}
