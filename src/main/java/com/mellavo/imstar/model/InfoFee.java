/*
 * Holds one text value read from the JSON key text. A missing key gives an empty string, and id is
 * not read.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFee extends BaseItem {

	private static final long serialVersionUID = -1896996241505434962L;
	/*
	 * text (string, optional): 每条信息费
	 */
	public String text;

	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		text = jo.optString("text");
	}
}
