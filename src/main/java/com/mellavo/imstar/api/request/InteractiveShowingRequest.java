/*
 * Paged request for api/Interactive_showing with the session pair, and its reply is read as
 * InteractiveShowingResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.InteractiveShowingResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InteractiveShowingRequest extends ApiRequestBase<InteractiveShowingResponse> {
    public Long userId;
    public String sessionId;

    /**
     * Primitive ints, so an unset page number or row count is passed as 0.
     */
    public int pageNo;
    public int row;

    @Override
    public String getApiName() {
        return "api/Interactive_showing";
    }

    @Override
    public Class<InteractiveShowingResponse> getResponseClass() {
        return InteractiveShowingResponse.class;
    }

    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId",sessionId);
        params.put("pageNo",pageNo);
        params.put("row",row);
    }
}
