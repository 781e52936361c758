/*
 * Describes the call for the status of the star-scout verification application; it sends userId
 * and sessionId and reads StarVerifyStatusResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.StarVerifyStatusResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 星探认证申请状态表
 */

public class StarVerifyStatusRequest extends ApiRequestBase<StarVerifyStatusResponse> {

    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Verify_starVerifyStatus";
    }

    @Override
    public Class<StarVerifyStatusResponse> getResponseClass() {
        return StarVerifyStatusResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
