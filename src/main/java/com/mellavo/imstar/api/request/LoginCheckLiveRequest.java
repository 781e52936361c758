/*
 * Sends the session pair to api/Login_checkLive and reads the reply as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class LoginCheckLiveRequest extends ApiRequestBase<CommonResponse> {


    /**
     * userId is a String here, unlike the Long userId used by most requests.
     */
    public String userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Login_checkLive";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
