/*
 * Paged request for api/Interactive_infoVisitors about otherUserId, sent with the caller's
 * session. The reply is read as InfoVisitorsResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.InfoVisitorsResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class InfoVisitorsRequest extends ApiRequestBase<InfoVisitorsResponse> {

    public Long userId;
    public String sessionId;

    public Long otherUserId;

    /**
     * pageNo and row default to 0 if never set, and put is still called with that 0.
     */
    public int pageNo;
    public int row;

    @Override
    public String getApiName() {
        return "api/Interactive_infoVisitors";
    }

    @Override
    public Class<InfoVisitorsResponse> getResponseClass() {
        return InfoVisitorsResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId", sessionId);
        params.put("otherUserId",otherUserId);
        params.put("pageNo", pageNo);
        params.put("row",row);
    }
}
