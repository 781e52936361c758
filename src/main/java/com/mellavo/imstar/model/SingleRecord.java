package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleRecord extends BaseItem {

	private static final long serialVersionUID = -9205142821395884640L;
/*id (long, optional),userId (long, optional): 用户ID ,fromIsRead (integer, optional): 0为收列表未查看，1为收列表已查看 ,
	tranUserId (long, optional): 交易对方ID ,headPic (string, optional): 交易对方头像 ,nickName (string, optional): 交易对方昵称 , 
	paySayText (string, optional): 交易对方发言 ,tranOrderId (string, optional): 交易订单ID ,tranMoney (number, optional): 交易金额 , 
	useWay (string, optional): 使用方式 ,useType (string, optional): 购买方式 0为‘包月 ' 1为’包年 ' 2为’充值 ',interfaceType (integer, optional): 交易方式 2为苹果 3为支付宝 4为微信,
	createTime (string, optional): 交易时间 ,statusType (string, optional): 交易状态 0申请中 1待支付 2已支付 ,realMoney (number, optional): 实际付款 ,feeMoney (number, optional): 手续费*/
	
	public Long userId;
	public Long tranUserId;
	public String headPic;
	public String nickName;
	public String paySayText;
	public String tranOrderId;
	public Double tranMoney;
	public String useWay;
	public Integer useType;
	public Integer interfaceType;
	public String createTime;
	public String statusType;
	public Double realMoney;
	public Double feeMoney;
	public Float feeRates;
	
	/**
	 * id is never assigned here; it keeps its prior value, 0 on a fresh instance. userId and
	 * tranUserId come from separate keys.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		userId = jo.optLong("userId");
		tranUserId = jo.optLong("tranUserId");
		headPic = jo.optString("headPic");
		nickName = jo.optString("nickName");
		paySayText = jo.optString("paySayText");
		tranOrderId = jo.optString("tranOrderId");
		tranMoney = jo.optDouble("tranMoney");
		useWay = jo.optString("useWay");
		// useType and interfaceType go through optInt, so a numeric string like "2" becomes 2, and
		// missing or non-numeric values become 0.
		useType = jo.optInt("useType");
		interfaceType = jo.optInt("interfaceType");
		createTime = jo.optString("createTime");
		statusType = jo.optString("statusType");
		// A missing realMoney or feeMoney becomes NaN, and any sum that includes it is NaN too.
		realMoney = jo.optDouble("realMoney");
		feeMoney = jo.optDouble("feeMoney");
		feeRates = (float) jo.optDouble("feeRates");
	}
}
