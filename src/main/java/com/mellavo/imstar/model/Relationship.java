/*
 * Holds two integer relation flags read from JSON. A missing key gives 0, and id is not read.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Relationship extends BaseItem {

	private static final long serialVersionUID = -3242731336410502499L;
	/*isAttention (integer, optional): 是否关注 ,isGoodFor (integer, optional): 是否点赞*/
	public Integer isAttention;
	public Integer isGoodFor;
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		isAttention = jo.optInt("isAttention");
		isGoodFor = jo.optInt("isGoodFor");
	}
	
}
