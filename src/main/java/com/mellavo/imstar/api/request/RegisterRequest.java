/*
 * Describes the registration call, which sends only userName and pass and reads CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 注册
 */

public class RegisterRequest extends ApiRequestBase<CommonResponse> {

    public String userName;
    public String pass;

    @Override
    public String getApiName() {
        return "api/Login_regist";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Puts no session fields, only the two credentials.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userName", userName);
        params.put("pass", pass);
    }
}
