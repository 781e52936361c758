/*
 * Describes the next level's thresholds for a user type and star level, read from JSON. optInt
 * returns 0 for a missing key, so a zero threshold looks the same as an absent one.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NextLevelSys extends BaseItem {

	private static final long serialVersionUID = 244994749917944073L;
	/*userType (integer, optional),starLevel (integer, optional),minPoll (integer, optional),minFans (integer, optional)*/
	public Integer userType;
	public Integer starLevel;
	public Integer minPoll;
	public Integer minFans;
	
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		userType = jo.optInt("userType");
		starLevel = jo.optInt("starLevel");
		minPoll = jo.optInt("minPoll");
		minFans = jo.optInt("minFans");
	}
}
