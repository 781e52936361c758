/*
 * Sends api/Login_outLogin with the session pair and reads the reply as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class LoginOutLoginRequest extends ApiRequestBase<CommonResponse>{

    public String userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Login_outLogin";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Same two String keys as LoginCheckLiveRequest; only the endpoint differs.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
