/*
 * Reads one Relationship object from the reply, filled by initFromJson and kept in the inherited
 * result field.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Relationship;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询是否加好友
 */
public class CheckRelationshipResponse extends ApiTResponseBase<Relationship> {

	/**
	 * Unused by the inherited parseJsonData, so nothing is done here.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	@Override
	public Relationship parserArrayItem(JSONObject obj) throws JSONException {
		Relationship relationship = new Relationship();
		relationship.initFromJson(obj);
		return relationship;
	}
}
