/*
 * Builds the api/Interactive_cancelAttention call for userId, its sessionId and the target
 * otherUserId, with the reply read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class CancleAttentionRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;

    public Long otherUserId;

    @Override
    public String getApiName() {
        return "api/Interactive_cancelAttention";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Same three keys, in the same order, as AttentionOtherRequest, so the two calls differ only
     * in endpoint name.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("otherUserId", otherUserId);
    }
}
