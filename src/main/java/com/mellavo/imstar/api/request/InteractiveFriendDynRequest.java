/*
 * Paged request for api/Interactive_friendDyn for the session's user. Its reply type,
 * InteractiveShowingResponse, is shared with the showing and person requests.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.InteractiveShowingResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InteractiveFriendDynRequest extends ApiRequestBase<InteractiveShowingResponse>{

    public Long userId;
    public String sessionId;

    /**
     * Primitive ints, so 0 is passed for either one when it is not set.
     */
    public int pageNo;
    public int row;

    @Override
    public String getApiName() {
        return "api/Interactive_friendDyn";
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
