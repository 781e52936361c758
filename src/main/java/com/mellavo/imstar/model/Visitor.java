/*
 * Maps one visitor entry from JSON. The inherited id gets the visitor's user id and headPic gets
 * the avatar text. A missing key leaves 0 or "" instead of failing.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Visitor extends BaseItem {

	private static final long serialVersionUID = -2194817716603528841L;
	/*id (long, optional),userId (long, optional): 访客id ,headPic (string, optional): 头像*/
	public String headPic;

	/**
	 * id stores the visitor's "userId", which is what a tap on the visitor opens.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("userId");
		headPic = jo.optString("headPic");
	}
}
