/*
 * Holds one user's profile. initFromJson fills it from a JSON object using the org.json opt
 * readers, so a missing key never throws but gives a default value: 0 for integers, NaN for
 * decimals, and "" for strings. It sets the id field inherited from BaseItem. It is passed between
 * screens as a serializable extra, which is how FragmentInfo receives it.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseItem {

	/**
	 * A fixed value, so a UserInfo put into a Bundle is read back as the same class.
	 */
	private static final long serialVersionUID = 7476716594638130711L;
	/*id (long, optional),readMoney (number, optional): 阅读价格,headPic (string, optional): 头像(小),imagePics (string, optional): 照片集,isBirthday (integer, optional): 1是 ,
	 * sex (integer, optional): 0为男，1为女,pollQuantity (integer, optional): 得票量,provinceId (long, optional): 省id ,cityId (long, optional): 市id ,
	 * displayLocation (integer, optional): 是否显示定位,displayDistance (integer, optional): 是否显示距离 0为否 1为是,distance (string, optional): 距离,
	 * joinTime (string, optional): 加入时间,school (string, optional): 学校,birthday (string, optional): 生日,height (integer, optional): 身高,
	 * measurements (string, optional): 三围,constellation (integer, optional): 星座,bloodType (integer, optional): 血型,
	 * job (string, optional): 工作,education (integer, optional): 学历 0小学 1中学 2高中 3大专 4本科 5研究生,personalitySign (string, optional): 个性签名,
	 * registTime (string, optional): 注册时间,starTag (string, optional): 明星方,starTagIds (string, optional): 公会序列,
	 * userType (integer, optional): 用户类型user.type 0 用户 1 合作伙伴 2 明星,starLevel (integer, optional): 明星等级,idAttest (integer, optional): 实名认证,
	 * starAttest (integer, optional): 明星认证,fansQuantity (integer, optional): 粉丝数,realName (string, optional): 真实姓名,
	 * 
	 * */
	public Double readMoney;
	public String headPic;
	public String imagePics;
	public String nickName;
	/**
	 * The boxed types allow null, but initFromJson sets every field, because the opt readers
	 * return primitives. Null only appears on objects that were not built from JSON.
	 */
	public Integer sex;
	public Integer pollQuantity;
	/**
	 * Long values, which FragmentInfo compares with the Integer ids of Province and City.
	 */
	public Long provinceId;
	public Long cityId;
	public String birthday;
	public Integer height;
	public String measurements;
	public Integer constellation;
	public Integer bloodType;
	public String job;
	public Integer education;
	public String personalitySign;
	public String registTime;
	public String starTag;
	public String starTagIds;
	public Integer userType;
	public Integer starLevel;
	public Integer idAttest;
	public Integer starAttest;
	public Integer fansQuantity;
	public Integer popularity;//人气
	public Integer canLookPayInfo;//可查看付费信息 1 是可查看
	public String userName;// 个人用户名
	public Double wallet;// 个人西米
	public String realName;
	public String weixinNum;
	public String qqNum;
	public String phoneNum;
	public Integer canReadPrivate;//他人可付费查看隐私信息 0 为不可
	public Integer privInfoIntegrity;//隐私信息已填写完整 0 为未填写
	
	/**
	 * id takes the "userId" key, and the "id" key is ignored. Missing codes read as 0, which for
	 * sex and education is also a listed value (male, primary school), so absence cannot be told
	 * apart.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("userId");
		// readMoney and wallet use optDouble, so absent values are NaN and print as "NaN" if
		// formatted directly.
		readMoney = jo.optDouble("readMoney");
		headPic = jo.optString("headPic");
		// imagePics states its fallback explicitly; the other strings rely on optString's own
		// default.
		imagePics = jo.optString("imagePics", "");
		nickName = jo.optString("nickName");
		sex = jo.optInt("sex");
		pollQuantity = jo.optInt("pollQuantity");
		// A missing province or city becomes 0 rather than null, so FragmentInfo's null check on
		// provinceId never catches it.
		provinceId = jo.optLong("provinceId");
		cityId = jo.optLong("cityId");
		birthday = jo.optString("birthday");
		// A missing height becomes 0, and FragmentInfo leaves it blank because it only prints
		// heights above 0.
		height = jo.optInt("height");
		measurements = jo.optString("measurements");
		// FragmentInfo shows a 0 in constellation, bloodType or education as blank.
		constellation = jo.optInt("constellation");
		bloodType = jo.optInt("bloodType");
		job = jo.optString("job");
		education = jo.optInt("education");
		personalitySign = jo.optString("personalitySign");
		registTime = jo.optString("registTime");
		starTag = jo.optString("starTag");
		// starTagIds is kept as one raw string and is not split here.
		starTagIds = jo.optString("starTagIds");
		userType = jo.optInt("userType");
		starLevel = jo.optInt("starLevel");
		idAttest = jo.optInt("idAttest");
		starAttest = jo.optInt("starAttest");
		// Counts default to 0 when the key is absent, so a missing count cannot be told apart from
		// a real zero.
		fansQuantity = jo.optInt("fansQuantity");
		popularity = jo.optInt("popularity");
		canLookPayInfo = jo.optInt("canLookPayInfo");
		userName = jo.optString("userName");
		wallet = jo.optDouble("wallet");
		realName = jo.optString("realName");
		// The contact fields are parsed unconditionally; canLookPayInfo is not consulted in this
		// method.
		weixinNum = jo.optString("weixinNum");
		qqNum = jo.optString("qqNum");
		phoneNum = jo.optString("phoneNum");
		// For both flags, 0 also means the key was absent. The field comments describe 0 as "not
		// allowed" and "not filled", so an absent key reads as those.
		canReadPrivate = jo.optInt("canReadPrivate");
		privInfoIntegrity = jo.optInt("privInfoIntegrity");
	}
}
