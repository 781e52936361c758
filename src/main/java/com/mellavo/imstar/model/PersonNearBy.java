package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonNearBy extends BaseItem {

	private static final long serialVersionUID = 2760172454458052542L;
	/*id (long, optional),distance (string, optional): 距离 ,joinTime (string, optional): 加入时间 ,
	nickName (string, optional): 昵称 ,headPic (string, optional): 头像 ,sex (integer, optional): 性别 ,personalitySign (string, optional): 个性签名 ,
	birthday (string, optional): 年龄*/
	public String distance;
	public String joinTime;
	public String nickName;
	public String headPic;
	public Integer sex;
	public String personalitySign;
	public String birthday;
	
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		// id holds the "userId" key. distance stays a string exactly as received, so it must be
		// parsed before any numeric comparison.
		id = jo.optLong("userId");
		distance = jo.optString("distance");
		joinTime = jo.optString("joinTime");
		nickName = jo.optString("nickName");
		headPic = jo.optString("headPic");
		sex = jo.optInt("sex");
		personalitySign = jo.optString("personalitySign");
		birthday = jo.optString("birthday");
	}

}
