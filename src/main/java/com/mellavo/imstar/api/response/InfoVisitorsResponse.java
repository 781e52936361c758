/*
 * Parses the visitor list, building one Visitor from each element of the data array through
 * initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Visitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description. 查询访客信息
 */

public class InfoVisitorsResponse extends ListResponseBase<Visitor> {

	@Override
	public Visitor parserArrayItem(JSONObject obj) throws JSONException {
		Visitor visitor = new Visitor();
		visitor.initFromJson(obj);
		return visitor;
	}
}
