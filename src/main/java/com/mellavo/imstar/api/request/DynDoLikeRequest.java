/*
 * Sends api/Interactive_dynDoLike for one friendDynId on behalf of userId and sessionId. The reply
 * is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class DynDoLikeRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;

    /**
     * Id of the item acted on. The same key name is used by the review, detail, delete and
     * see-reviews requests.
     */
    public Long friendDynId;

    @Override
    public String getApiName() {
        return "api/Interactive_dynDoLike";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("friendDynId", friendDynId);
    }
}
