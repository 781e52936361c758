/*
 * Parses the level system into a single LevelSys filled by initFromJson and stored in the
 * inherited result.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.LevelSys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等级体系
 *
 */

public class MemberLevelSysResponse extends ApiTResponseBase<LevelSys> {

	/**
	 * Not called by ApiTResponseBase.parseJsonData, so left empty.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	@Override
	public LevelSys parserArrayItem(JSONObject obj) throws JSONException {
		LevelSys level = new LevelSys();
		level.initFromJson(obj);
		return level;
	}
}
