/*
 * Starts a WeChat app payment through api/Pay_wxpayAppPayTran for the order in tranOrderId,
 * sending it with userId and sessionId. The reply is read as a WXPayResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.WXPayResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 微信支付
 */
public class WXPayRequest extends ApiRequestBase<WXPayResponse>{

	public Long userId;
	public String sessionId;
	public String tranOrderId;

	@Override
	public String getApiName() {
		return "api/Pay_wxpayAppPayTran";
	}

	@Override
	public Class<WXPayResponse> getResponseClass() {
		return WXPayResponse.class;
	}

	@Override
	public void buildCustomParams(ParamsHashMap params) {
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		params.put("tranOrderId", tranOrderId);
	}
}
