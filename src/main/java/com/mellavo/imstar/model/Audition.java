/*
 * Holds one audition entry, with a user, a score and profile fields, filled from JSON by
 * initFromJson. Missing numeric keys become 0 and missing strings become empty.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Audition extends BaseItem{
	private static final long serialVersionUID = 4805363129949075151L;
	/*id (long, optional),createTime (string, optional): 创建时间 ,badNum (integer, optional): 得坏分 ,
	overGoodNum (integer, optional): 得好分 ,sex(Integer,optional):性别人,
	headPic(String,optional):头像,nickName(String,optional):昵称,personalitySign(String,optional):个性签名,*/
	public Long userId;
	public String createTime;
	public Integer badNum;
	public Integer goodNum;
	/**
	 * This is a primitive int, unlike the boxed counters, so it is 0 rather than null before
	 * initFromJson runs.
	 */
	public int overGoodNum;
	public Integer sex;
	public String headPic;
	public String nickName;
	public String personalitySign;
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("id");
		userId = jo.optLong("userId");
		createTime = jo.optString("createTime");
		badNum = jo.optInt("badNum");
		overGoodNum = jo.optInt("overGoodNum");
		sex=jo.optInt("sex");
		headPic = jo.optString("headPic");
		nickName = jo.optString("nickName");
		personalitySign = jo.optString("personalitySign");
	}
	
}
