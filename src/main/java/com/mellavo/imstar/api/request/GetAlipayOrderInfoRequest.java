/*
 * Asks api/Pay_alipayFastPayTran for data on tranOrderId on behalf of userId and sessionId. The
 * reply is read as GetAlipayinfoResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.GetAlipayinfoResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class GetAlipayOrderInfoRequest extends ApiRequestBase<GetAlipayinfoResponse> {
    public Long userId;
    public String sessionId;

    /**
     * Order id kept as a String and passed unchanged under key tranOrderId.
     */
    public String tranOrderId;


    @Override
    public String getApiName() {
        return "api/Pay_alipayFastPayTran";
    }

    @Override
    public Class<GetAlipayinfoResponse> getResponseClass() {
        return GetAlipayinfoResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId",sessionId);
        params.put("tranOrderId",tranOrderId);
    }
}
