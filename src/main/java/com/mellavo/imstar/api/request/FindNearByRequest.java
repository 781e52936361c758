/*
 * Paged request for api/Nearby_findNearby that carries the caller's session, a position and a sex
 * filter. The reply is read as FindNearByResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.FindNearByResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class FindNearByRequest extends ApiRequestBase<FindNearByResponse> {

    /**
     * Unlike most requests here, the ids and coordinates are Strings, so longitude and latitude go
     * out in whatever text form they are set.
     */
    public String userId;
    public String sessionId;
    public String longitude;
    public String latitude;
    /**
     * These int fields default to 0, so an unset sex, pageNo or row is passed as 0.
     */
    public int sex;
    public int pageNo;
    public int row;

    @Override
    public String getApiName() {
        return "api/Nearby_findNearby";
    }

    @Override
    public Class<FindNearByResponse> getResponseClass() {
        return FindNearByResponse.class;
    }

    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId",sessionId);
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        params.put("sex",sex);
        params.put("pageNo",pageNo);
        params.put("row",row);
    }
}
