/*
 * Holds a payment order's id, descriptions, notify URL, total amount and wallet flag, all parsed
 * from JSON.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo extends BaseItem {

	private static final long serialVersionUID = 5670879041953140900L;
	
	
	public String tranOrderId;
	public String tranSimpleDesc;
	public String tranDesc;
    public String alipayNotifyUrl;
	public Double totalMoney;
	public Integer canUseWallet;
	
	
	
	
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		tranOrderId = jo.optString("tranOrderId");
		tranSimpleDesc = jo.optString("tranSimpleDesc");
		tranDesc = jo.optString("tranDesc");
		alipayNotifyUrl = jo.optString("alipayNotifyUrl");
		// totalMoney becomes NaN when the key is missing or not numeric, and canUseWallet becomes
		// 0.
		totalMoney = jo.optDouble("totalMoney");
		canUseWallet = jo.optInt("canUseWallet");
	
	}

}
