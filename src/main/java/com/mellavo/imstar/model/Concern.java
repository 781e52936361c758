package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Concern extends BaseItem {

	private static final long serialVersionUID = -5798112789463772314L;
	
	/*id (long, optional)userId (long, optional): ,remark (string, optional): 关注备注 , sex (integer, optional): 性别
	,headPic (string, optional): 头像 ,nickName (string, optional): 昵称 ,
	personalitySign (string, optional): 个性签名 ,isPayByLook (integer, optional): 是否付费看 ,birthday (string, optional): 生日*/
	public String remark;
	public Integer sex;
	public String headPic;
	public String nickName;
	public String personalitySign;
	public Integer isPayByLook;	
	public String birthday;	
	
	/**
	 * id stores the "userId" key. isPayByLook goes through optInt, so a missing key reads as 0 and
	 * looks the same as an explicit 0.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("userId");
		remark = jo.optString("remark");
		sex = jo.optInt("sex");
		headPic = jo.optString("headPic");
		nickName = jo.optString("nickName");
		personalitySign = jo.optString("personalitySign");
		isPayByLook = jo.optInt("isPayByLook");
		birthday = jo.optString("birthday");
	}
}
