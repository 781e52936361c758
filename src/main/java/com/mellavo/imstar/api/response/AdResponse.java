/*
 * Parses a list reply of carousel ads, turning each element of the data array into an Ad through
 * initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播广告
 *
 */
public class AdResponse extends ListResponseBase<Ad> {

	@Override
	public Ad parserArrayItem(JSONObject obj) throws JSONException {
		Ad ad = new Ad();
		ad.initFromJson(obj);
		return ad;
	}

}
