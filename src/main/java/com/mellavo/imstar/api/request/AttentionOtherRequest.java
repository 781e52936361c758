/*
 * Builds the api/Interactive_attentionOther call from the caller's userId and sessionId plus the
 * target otherUserId. The reply is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class AttentionOtherRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;

    public Long otherUserId;

    @Override
    public String getApiName() {
        return "api/Interactive_attentionOther";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Writes the three fields under keys that match their names; a Long left unset is still null
     * when it is passed to put.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("otherUserId", otherUserId);

    }
}
