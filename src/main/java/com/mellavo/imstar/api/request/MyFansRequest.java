/*
 * Describes the call that lists this member's fans; it uses the same MyConcernsResponse type and
 * parameters as MyConcernsRequest and differs only in the endpoint path.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.MyConcernsResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 得到自己的粉丝
 */

public class MyFansRequest extends ApiRequestBase<MyConcernsResponse> {

    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Interactive_myFans";
    }

    @Override
    public Class<MyConcernsResponse> getResponseClass() {
        return MyConcernsResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
