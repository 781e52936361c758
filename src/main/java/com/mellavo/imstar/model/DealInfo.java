package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DealInfo extends BaseItem {

	private static final long serialVersionUID = 8263061455246829529L;
/*id (long, optional),tranOrderId (string, optional): 交易订单ID ,tranUserId (long, optional): 交易对方ID ,
	headPic (string, optional): 交易对方头像,tranMoney (number, optional): 交易金额 ,useWay (string, optional): 使用方式 ,
	useType (string, optional): 购买方式 0为‘包月 ' 1为’包年 ' 2为’充值 ',createTime (string, optional): 交易时间 ,
	statusType (string, optional): 交易状态 0申请中 1待支付 2已支付 ,realMoney (number, optional): 实际付款/实际提现金额 ,
	feeMoney (number, optional): 手续费金额，收入不存在这个字段 ,feeRates (number, optional): 提现手续费比率，收入不存在这个字段 ,*/
	public String tranOrderId;
	public Long tranUserId;
	public String headPic;
	public Double tranMoney;
	public String useWay;
	public Integer useType;
	public String createTime;
	public String statusType;
	public Double realMoney;
	public Double feeMoney;
	public Float feeRates;
	/**
	 * id is filled from "userId", not "id". The money fields use optDouble, so a missing amount
	 * becomes NaN rather than 0.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("userId");
		tranOrderId = jo.optString("tranOrderId");
		tranUserId = jo.optLong("tranUserId");
		headPic = jo.optString("headPic");
		tranMoney = jo.optDouble("tranMoney");
		useWay = jo.optString("useWay");
		// optInt turns a numeric string like "1" into 1, and a missing or non-numeric value into
		// 0.
		useType = jo.optInt("useType");
		createTime = jo.optString("createTime");
		statusType = jo.optString("statusType");
		realMoney = jo.optDouble("realMoney");
		feeMoney = jo.optDouble("feeMoney");
		feeRates = (float) jo.optDouble("feeRates");
	}

}
