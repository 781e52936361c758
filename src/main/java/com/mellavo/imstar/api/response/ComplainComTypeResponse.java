package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.ComType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each element of the data array into a ComType filled by initFromJson.
 */
public class ComplainComTypeResponse extends ListResponseBase<ComType>{

	@Override
	public ComType parserArrayItem(JSONObject obj) throws JSONException {
		ComType comType = new ComType();
		comType.initFromJson(obj);
		return comType;
	}

}
