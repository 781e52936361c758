/*
 * Builds the api/Tran_rechargeWallet call from userId, sessionId and money, each put under its
 * field name. The reply is parsed as a PayForLookInfoResponse rather than a CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.PayForLookInfoResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class TranRechargeWalletReuest extends ApiRequestBase<PayForLookInfoResponse>{

	public Long userId;
	public String sessionId;
	public Double money;

	@Override
	public String getApiName() {
		return "api/Tran_rechargeWallet";
	}

	@Override
	public Class<PayForLookInfoResponse> getResponseClass() {
		return PayForLookInfoResponse.class;
	}

	@Override
	public void buildCustomParams(ParamsHashMap params) {
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		params.put("money", money);
	}

}
