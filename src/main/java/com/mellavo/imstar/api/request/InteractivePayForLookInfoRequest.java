/*
 * Requests api/Tran_payForLookInfo about otherUserId for the session's user and reads the reply as
 * PayForLookInfoResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.PayForLookInfoResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InteractivePayForLookInfoRequest extends ApiRequestBase<PayForLookInfoResponse> {

    public Long userId;
    public String sessionId;

    public Long otherUserId;

    @Override
    public String getApiName() {
        return "api/Tran_payForLookInfo";
    }

    @Override
    public Class<PayForLookInfoResponse> getResponseClass() {
        return PayForLookInfoResponse.class;
    }

    /**
     * Keys userId, sessionId and otherUserId, matching the other requests that involve two users.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId", sessionId);
        params.put("otherUserId",otherUserId);
    }
}
