/*
 * Parses a list reply into Partner objects, one for each element of the data array, each filled by
 * initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Partner;

import org.json.JSONException;
import org.json.JSONObject;

public class AudParsListResponse extends ListResponseBase<Partner> {

	@Override
	public Partner parserArrayItem(JSONObject obj) throws JSONException {
		Partner partner = new Partner();
		partner.initFromJson(obj);
		return partner;
	}

}
