/*
 * Turns the person's latest-post reply into a single NewDyn, filled from the given object through
 * NewDyn's own initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.NewDyn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人最新动态
 */
public class PersonNewDynResponse extends ApiTResponseBase<NewDyn> {

	/**
	 * Left empty because ApiTResponseBase's parseJsonData never calls parseJsonObject.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	/**
	 * Builds one NewDyn from the data object, or from the whole reply.
	 */
	@Override
	public NewDyn parserArrayItem(JSONObject obj) throws JSONException {
		NewDyn newDyn = new NewDyn();
		newDyn.initFromJson(obj);
		return newDyn;
	}

}
