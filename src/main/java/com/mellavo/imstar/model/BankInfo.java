package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInfo extends BaseItem {

	private static final long serialVersionUID = 4096803898245260419L;
	/*id (long, optional): id ,bankName (string, optional): 银行名称 ,bankLogo (string, optional): 银行Logo ,bankType (integer, optional): 银行类型0信用卡1储蓄卡*/
	public String bankName;
	public String bankLogo;
	public Integer bankType;
	
	
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		// The base implementation is empty, so this call changes nothing; the lines below do all
		// the parsing.
		super.initFromJson(jo);
		id = jo.optLong("id");
		bankName = jo.optString("bankName");
		bankLogo = jo.optString("bankLogo");
		bankType = jo.optInt("bankType");
	}
}
