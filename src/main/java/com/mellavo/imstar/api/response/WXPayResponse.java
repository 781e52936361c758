/*
 * Parses the WeChat Pay parameters reply into one WXPay. Only parserArrayItem does any work, and
 * it hands the JSON object to WXPay.initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付参数
 */
public class WXPayResponse extends ApiTResponseBase<WXPay> {

	/**
	 * Left empty because ApiTResponseBase's parseJsonData never calls parseJsonObject.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	/**
	 * Builds one WXPay from the data object, or from the whole reply.
	 */
	@Override
	public WXPay parserArrayItem(JSONObject obj) throws JSONException {
		WXPay wxPay = new WXPay();
		// WXPay reads the field names, so the payment keys are changed there.
		wxPay.initFromJson(obj);
		return wxPay;
	}

}
