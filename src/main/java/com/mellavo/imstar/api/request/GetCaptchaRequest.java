/*
 * Sends only userName to api/Login_findPassCaptcha, with no session, and reads the reply as
 * CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class GetCaptchaRequest extends ApiRequestBase<CommonResponse> {

    /**
     * Sent under the same key name as the userName in FindPassWordRequest.
     */
    public String userName;

    @Override
    public String getApiName() {
        return "api/Login_findPassCaptcha";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userName", userName);
    }
}
