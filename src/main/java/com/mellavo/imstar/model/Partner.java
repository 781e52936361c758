package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Partner extends BaseItem{
	private static final long serialVersionUID = -8667243121578954820L;
	/*id (long, optional),userId (long, optional): ,createTime (string, optional): 创建时间 ,badNum (integer, optional): 坏评次数 ,
	 * overGoodNum (integer, optional): 好评次数 ,sex (integer, optional): 性别 ,headPic (string, optional): 头像 ,
	 * nickName (string, optional): 昵称 ,personalitySign (string, optional): 个人签名 ,birthday (string, optional): 生日*/
	public Long userId;
	public String createTime;
	public Integer badNum;
	public Integer goodNum;
	public int overGoodNum;
	public Integer sex;
	public String headPic;
	public String nickName;
	public String personalitySign;
	public String birthday;
	/**
	 * As in Audition, id and userId come from separate keys, with birthday added. badNum and
	 * overGoodNum read 0 when absent.
	 */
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
		birthday = jo.optString("birthday");
	}
}
