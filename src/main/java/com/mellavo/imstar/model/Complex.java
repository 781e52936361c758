package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Complex extends BaseItem {

	private static final long serialVersionUID = 386981818803505514L;
	//id (long, optional)userId (long, optional): ,nickName (string, optional): 昵称 ,headPic (string, optional): 头像 ,starTag (string, optional): 明星机构,sex (integer, optional): 性别,provinceId (long, optional): 省ID ,cityId (long, optional): 市ID ,
	public String nickName;
	public String headPic;
	public Integer sex;
	public String starTag;
	public Long provinceId;
	public Long cityId;
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		// id is taken from "userId", and the JSON "id" key is ignored. Missing province or city
		// ids read as 0, never null.
		id = jo.optLong("userId");
		nickName = jo.optString("nickName");
		headPic = jo.optString("headPic");
		starTag = jo.optString("starTag");
		sex = jo.optInt("sex");
		provinceId = jo.optLong("provinceId");
		cityId = jo.optLong("cityId");
	}
}
