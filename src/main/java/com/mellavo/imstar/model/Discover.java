package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Discover extends BaseItem {

	private static final long serialVersionUID = -5208967563886242678L;
	/*id (integer, 动态id,userId (long, 用户ID): ,headPic (string, 用户头像): 
	,nickName (string, 用户昵称) ,birthday (string, 出生年月) ,sex (integer, 性别) ,
	text (string, 文本): ,images (string, 图片集合): ,imagesize (integer, 图片张数): , 
	isDoGood (integer, 0为没点 1为已点): ,dycType (integer, 动态类型 0为文本，1为图片 2为图文都有): , 
	createTime (string, 动态创建时间): ,pageviews (integer, 阅读量): , 
	goodNum (integer, 点赞量): ,reviews (integer, 评论量): 	,*/
	public Long userId;
	public String headPic;
	public String nickName;
	public String birthday;
	public int sex;
	public String text;
	public String images;
	public int imageSize;
	public int isDoGood;
	public int dycType;
	public String createTime;
	public int pageviews;
	public int goodNum;
	public int reviews;
	
	/**
	 * Counters and flags are primitive ints and read 0 when missing. images stays one raw string,
	 * and imageSize is read separately without being checked against it.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		// Here id is the entry's own "id" key, while the author goes into userId.
		id = jo.optLong("id");
		userId = jo.optLong("userId");
		headPic = jo.optString("headPic");
		nickName = jo.optString("nickName");
		birthday = jo.optString("birthday");
		sex = jo.optInt("sex");
		text = jo.optString("text");
		images = jo.optString("images");
		imageSize = jo.optInt("imagesize");
		isDoGood = jo.optInt("isDoGood");
		dycType = jo.optInt("dycType");
		createTime = jo.optString("createTime");
		pageviews = jo.optInt("pageviews");
		goodNum = jo.optInt("goodNum");
		reviews = jo.optInt("reviews");
	}
	

}
