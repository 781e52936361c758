/*
 * Sends api/Interactive_deleteDyn for one friendDynId on behalf of userId and sessionId. The reply
 * is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InteractiveDeleteDynRequest extends ApiRequestBase<CommonResponse>{

    public Long userId;
    public String sessionId;
    public Long friendDynId;

    @Override
    public String getApiName() {
        return "api/Interactive_deleteDyn";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Only these three keys; the item to remove is named by friendDynId alone.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId",sessionId);
        params.put("friendDynId",friendDynId);
    }
}
