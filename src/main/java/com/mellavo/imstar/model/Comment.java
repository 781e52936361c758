package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseItem{
	private static final long serialVersionUID = -3319965505909649125L;
	/*id (long, optional),createTime (string, optional): text (string, optional),
	floor (integer, optional),headPic (string, optional),userId (long, optional),nickName (string, optional)*/
	public String createTime;
	public String text;
	public Integer floor;
	public String headPic;
	public String nickName;
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		// id holds the poster's "userId", not the comment's own "id" key, so two comments by one
		// user end up with the same id.
		id = jo.optLong("userId");
		floor = jo.optInt("floor");
		text = jo.optString("text");
		createTime = jo.optString("createTime");
		headPic = jo.optString("headPic");
		nickName = jo.optString("nickName");
	}
	
}
