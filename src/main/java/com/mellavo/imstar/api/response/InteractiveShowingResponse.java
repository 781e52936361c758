/*
 * Parses the post feed, producing one Discover per element of the data array, each filled by
 * initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Discover;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态广场（关注，最热，最新返回）
 */

public class InteractiveShowingResponse extends ListResponseBase<Discover> {

	@Override
	public Discover parserArrayItem(JSONObject obj) throws JSONException {

		Discover discover = new Discover();
		discover.initFromJson(obj);
		return discover;
	}

}
