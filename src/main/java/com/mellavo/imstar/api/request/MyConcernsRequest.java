/*
 * Describes the call that lists the users this member follows; it sends only userId and sessionId
 * and reads MyConcernsResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.MyConcernsResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 得到自己的关注
 */

public class MyConcernsRequest extends ApiRequestBase<MyConcernsResponse> {

    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Interactive_myConcerns";
    }

    @Override
    public Class<MyConcernsResponse> getResponseClass() {
        return MyConcernsResponse.class;
    }

    /**
     * Writes the same two entries as MyFansRequest.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
