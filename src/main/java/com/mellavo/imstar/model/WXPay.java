/*
 * Copies the payment request fields from the server's JSON into one public string per key, without
 * checking any of them. optString gives "" for a missing key, so code that builds the payment call
 * from these fields gets empty strings rather than null.
 */
package com.mellavo.imstar.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay extends BaseItem {

	private static final long serialVersionUID = 5349070125693381744L;
	/*appid (string),partnerid (string): 商户号,prepayid (string): 预支付交易会话ID,noncestr (string): 随机字符串,
	 * timestamp (string): 时间戳,package (string): 扩展字段,sign (string): 签名*/
	public String appid;
	public String partnerid;
	public String prepayid;
	public String noncestr;
	public String timestamp;
	public String _package;
	public String sign;

	/**
	 * _package takes the "package" key, a Java keyword. timestamp is kept as a string, as PayReq
	 * wants it.
	 */
	@Override
	public void initFromJson(JSONObject jo) throws JSONException {
		appid = jo.optString("appid");
		partnerid = jo.optString("partnerid");
		prepayid = jo.optString("prepayid");
		noncestr = jo.optString("noncestr");
		timestamp = jo.optString("timestamp");
		_package = jo.optString("package");
		sign = jo.optString("sign");
	}
}
