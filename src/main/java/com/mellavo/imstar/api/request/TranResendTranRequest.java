/*
 * Calls api/Tran_resendTran for the order named by tranOrderId, together with userId and
 * sessionId, and parses the reply into a PayForLookInfoResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.PayForLookInfoResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class TranResendTranRequest extends ApiRequestBase<PayForLookInfoResponse>{

	public Long userId;
	public String sessionId;
	/**
	 * A String, unlike the numeric userId.
	 */
	public String tranOrderId;

	@Override
	public String getApiName() {
		return "api/Tran_resendTran";
	}

	@Override
	public Class<PayForLookInfoResponse> getResponseClass() {
		return PayForLookInfoResponse.class;
	}

	@Override
	public void buildCustomParams(ParamsHashMap params) {
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		params.put("tranOrderId", tranOrderId);
	}
}
