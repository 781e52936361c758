/*
 * Parses the list of nearby people, creating one PersonNearBy per element of the data array
 * through initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.PersonNearBy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人
 */
public class FindNearByResponse extends ListResponseBase<PersonNearBy> {

	@Override
	public PersonNearBy parserArrayItem(JSONObject obj) throws JSONException {
		PersonNearBy person = new PersonNearBy();
		person.initFromJson(obj);
		return person;
	}
}
