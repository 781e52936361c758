/*
 * Sends api/Audition_joinAudi with only userId and sessionId, reading the reply as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class JoinAudiRequest extends ApiRequestBase<CommonResponse>{

    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Audition_joinAudi";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Uses putValue like AudParsListRequest, where most requests in this package use put.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.putValue("userId",userId);
        params.putValue("sessionId",sessionId);
    }
}
