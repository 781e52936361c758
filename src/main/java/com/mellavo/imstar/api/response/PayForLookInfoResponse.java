/*
 * Turns the order creation reply, used for paid viewing, red packets, top-ups and repeated
 * payment, into one OrderInfo that fills itself through initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成订单（付费查看、红包、充值、重新支付）
 */
public class PayForLookInfoResponse extends ApiTResponseBase<OrderInfo> {

	/**
	 * Left empty because ApiTResponseBase's parseJsonData never calls parseJsonObject.
	 */
	@Override
	public void parseJsonObject(JSONObject obj) throws JSONException {

	}

	/**
	 * Builds one OrderInfo from the data object, or from the whole reply.
	 */
	@Override
	public OrderInfo parserArrayItem(JSONObject obj) throws JSONException {
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.initFromJson(obj);
		return orderInfo;
	}

}
