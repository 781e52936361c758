/*
 * Describes the call that reads the real-name verification status; it sends only userId and
 * sessionId and reads RealNameVerifyStatusResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.RealNameVerifyStatusResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 查看实名认证状态
 */

public class RealNameVerifyStatusRequest extends ApiRequestBase<RealNameVerifyStatusResponse> {

    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Verify_realNameVerifyStatus";
    }

    @Override
    public Class<RealNameVerifyStatusResponse> getResponseClass() {
        return RealNameVerifyStatusResponse.class;
    }

    /**
     * Sends the same two entries as MemberRealNameRequest, but to a path under Verify instead of
     * Member.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
