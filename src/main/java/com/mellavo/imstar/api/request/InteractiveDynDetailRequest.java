/*
 * Fetches api/Interactive_dynDetail for one friendDynId with the session pair. The reply is read
 * as InteractiveDynDetailResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.InteractiveDynDetailResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InteractiveDynDetailRequest extends ApiRequestBase<InteractiveDynDetailResponse>{
    public Long userId ;
    public String sessionId;

    /**
     * Null until set. getParams reads it at call time, so set it before building the map.
     */
    public Long friendDynId;

    @Override
    public String getApiName() {
        return "api/Interactive_dynDetail";
    }

    @Override
    public Class<InteractiveDynDetailResponse> getResponseClass() {
        return InteractiveDynDetailResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId",sessionId);
        params.put("friendDynId",friendDynId);
    }
}
