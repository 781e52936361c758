/*
 * Fetches api/Interactive_otherInfo for otherUserId on behalf of userId and sessionId. The reply
 * is read as InteractiveOtherInfoResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.InteractiveOtherInfoResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InteractiveOtherInfoRequest extends ApiRequestBase<InteractiveOtherInfoResponse> {

    /**
     * Primitive long here, unlike the Long ids in most requests, so an unset id is 0 rather than
     * null.
     */
    public long userId;
    public String sessionId;

    public long otherUserId;

    @Override
    public String getApiName() {
        return "api/Interactive_otherInfo";
    }

    @Override
    public Class<InteractiveOtherInfoResponse> getResponseClass() {
        return InteractiveOtherInfoResponse.class;
    }

    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId",sessionId);
        params.put("otherUserId",otherUserId);
    }
}
