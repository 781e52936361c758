/*
 * Turns the audition participant reply into a single Partner. All parsing happens in
 * parserArrayItem, which fills a new Partner from the given object through initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Partner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海选参与者信息
 */
public class PartnerInfoResponse extends ApiTResponseBase<Partner> {

	/**
	 * Left empty because ApiTResponseBase's parseJsonData never calls parseJsonObject.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	/**
	 * Builds one Partner from the data object, or from the whole reply.
	 */
	@Override
	public Partner parserArrayItem(JSONObject obj) throws JSONException {
		Partner partner = new Partner();
		partner.initFromJson(obj);
		return partner;
	}

}
