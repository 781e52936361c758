/*
 * Request for api/Member_checkInfoFeeCaption that identifies the caller only by userId and
 * sessionId. Its reply is read as CanModifyReadMoneyResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CanModifyReadMoneyResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class CanModifyReadMoneyRequest extends ApiRequestBase<CanModifyReadMoneyResponse>{

    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Member_checkInfoFeeCaption";
    }

    @Override
    public Class<CanModifyReadMoneyResponse> getResponseClass() {
        return CanModifyReadMoneyResponse.class;
    }

    /**
     * Adds just the two session keys; no other value is sent.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
