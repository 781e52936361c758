/*
 * Paged request for api/Interactive_personDyn keyed by userId alone, with no sessionId. The reply
 * is read as InteractiveShowingResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.InteractiveShowingResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InteractiveMyselfDynRequest extends ApiRequestBase<InteractiveShowingResponse>{

    public Long userId ;

    public int pageNo;
    public int row;

    @Override
    public String getApiName() {
        return "api/Interactive_personDyn";
    }

    @Override
    public Class<InteractiveShowingResponse> getResponseClass() {
        return InteractiveShowingResponse.class;
    }

    /**
     * Three keys only, and pageNo and row go out as 0 if not set.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId",userId);
        params.put("pageNo",pageNo);
        params.put("row",row);
    }
}
