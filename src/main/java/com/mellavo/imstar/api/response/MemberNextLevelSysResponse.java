/*
 * Parses the next-level data into one NextLevelSys, taken from data when present or else from the
 * reply itself.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.NextLevelSys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下级等级体系
 *
 */
public class MemberNextLevelSysResponse extends ApiTResponseBase<NextLevelSys> {

	/**
	 * Left empty since the inherited parseJsonData goes through parserArrayItem.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	@Override
	public NextLevelSys parserArrayItem(JSONObject obj) throws JSONException {
		NextLevelSys level = new NextLevelSys();
		level.initFromJson(obj);
		return level;
	}
}
