/*
 * Holds a user's newest image and text entries with their times, each read from the JSON key of
 * the same name. Missing keys give 0 for id and empty strings elsewhere.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDyn extends BaseItem {

	private static final long serialVersionUID = -8525865031830020688L;
	/*id (integer, optional),newImages (string, optional),
	imageNewTime (string, optional),newText (string, optional),textNewTime (string, optional)*/
	public String newImages;
	public String imageNewTime;
	public String newText;
	public String textNewTime;
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("id");
		newImages = jo.optString("newImages");
		imageNewTime = jo.optString("imageNewTime");
		newText = jo.optString("newText");
		textNewTime = jo.optString("textNewTime");
	}
	

}
