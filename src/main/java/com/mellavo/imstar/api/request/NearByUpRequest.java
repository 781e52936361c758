/*
 * Describes the call that uploads the current coordinates together with userId and sessionId; the
 * reply is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 上传当前坐标（经、纬度）
 */

public class NearByUpRequest extends ApiRequestBase<CommonResponse> {

    /**
     * This is a primitive long, so it is sent as 0 if never set.
     */
    public long userId;
    public String sessionId;
    /**
     * Longitude and latitude are Strings, so the caller chooses the number format before they are
     * put.
     */
    public String longitude;//经度
    public String latitude;//纬度


    @Override
    public String getApiName() {
        return "api/Nearby_upCoordinate";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
    }
}
