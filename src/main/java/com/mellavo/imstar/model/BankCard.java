package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCard extends BaseItem {

	private static final long serialVersionUID = 6122372322071441690L;
	/*id (long, optional): id ,userId (long, optional): 用户id ,bankName (string, optional): 银行卡名称 ,
	bankLogo (string, optional): 银行logo ,bankType (integer, optional): 银行卡类型0信用卡1储蓄卡 ,
	accountNo (string, optional): 银行卡号 ,accountPerson (string, optional): 户人 ,openAccountLocation (string, optional): 开户地址*/
	public Long userId;
	public String bankName;
	public String bankLogo;
	public Integer bankType;
	public String accountNo;
	public String accountPerson;
	public String openAccountLocation;
	
	/**
	 * Missing keys read as 0 or an empty string. optInt turns a numeric string such as "1" into 1,
	 * so bankType parses whether the server sends a number or text.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		id = jo.optLong("id");
		userId = jo.optLong("userId");
		bankName = jo.optString("bankName");
		bankLogo = jo.optString("bankLogo");
		bankType = jo.optInt("bankType");
		accountNo = jo.optString("accountNo");
		accountPerson = jo.optString("accountPerson");
		openAccountLocation = jo.optString("openAccountLocation");
	}
	
}
