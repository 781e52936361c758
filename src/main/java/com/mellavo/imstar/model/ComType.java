package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ComType extends BaseItem {

	private static final long serialVersionUID = -709656872777190114L;
	
	//id (long, optional): id ,typeName (string, optional): 类名称
	
	public String typeName;
	
	
	/**
	 * Absent keys give id 0 and an empty typeName rather than an error.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("id");
		typeName = jo.optString("typeName");
	}
}
