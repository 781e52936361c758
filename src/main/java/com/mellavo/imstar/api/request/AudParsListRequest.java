/*
 * Paged request for api/Audition_partners that sends the session pair plus page settings, with the
 * reply read as AudParsListResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.AudParsListResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class AudParsListRequest extends ApiRequestBase<AudParsListResponse> {

    public Long userId;
    public String sessionId;
    /**
     * Primitive ints, so an unset page number or row count is passed as 0.
     */
    public int pageNo;
    public int row;

    @Override
    public String getApiName() {
        return "api/Audition_partners";
    }

    @Override
    public Class<AudParsListResponse> getResponseClass() {
        return AudParsListResponse.class;
    }

    /**
     * Uses putValue, not put as most requests in this package do, for all four keys.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.putValue("userId", userId);
        params.putValue("sessionId", sessionId);
        params.putValue("pageNo", pageNo);
        params.putValue("row", row);
    }
}
