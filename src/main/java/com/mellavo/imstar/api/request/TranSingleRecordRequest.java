/*
 * Fetches one entry from api/Tran_tranSingleRecord, where tranOrderId is the id taken from an item
 * of the record list. The reply is parsed into a TranSingleRecordResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.TranSingleRecordResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class TranSingleRecordRequest extends ApiRequestBase<TranSingleRecordResponse>{

	public Long userId; //userId
	public String sessionId; //sessionId
	public String tranOrderId; //来自流水列表的ID

	@Override
	public String getApiName() {
		return "api/Tran_tranSingleRecord";
	}

	@Override
	public Class<TranSingleRecordResponse> getResponseClass() {
		return TranSingleRecordResponse.class;
	}

	@Override
	public void buildCustomParams(ParamsHashMap params) {
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		params.put("tranOrderId", tranOrderId);
	}

}
