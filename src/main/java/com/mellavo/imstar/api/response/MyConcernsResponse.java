/*
 * Supplies ListResponseBase with the per-element step for the follow and fan lists, building each
 * Concern through its own initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Concern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注 / 我的粉丝列表
 */
public class MyConcernsResponse extends ListResponseBase<Concern> {

	/**
	 * Each element of the data array becomes one Concern.
	 */
	@Override
	public Concern parserArrayItem(JSONObject obj) throws JSONException {
		Concern concern = new Concern();
		concern.initFromJson(obj);
		return concern;
	}

}
