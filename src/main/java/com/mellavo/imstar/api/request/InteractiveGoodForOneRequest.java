/*
 * Sends api/Interactive_goodForOne from userId, with sessionId, toward otherUserId. The reply is
 * read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InteractiveGoodForOneRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;

    public Long otherUserId;

    @Override
    public String getApiName() {
        return "api/Interactive_goodForOne";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Same keys as the attention and relationship requests; only the endpoint name differs.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId",sessionId);
        params.put("otherUserId",otherUserId);
    }
}
