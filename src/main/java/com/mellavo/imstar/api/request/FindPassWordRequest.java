/*
 * Sends api/Login_findPassWord with userName, captcha and pass, without any sessionId. The reply
 * is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class FindPassWordRequest extends ApiRequestBase<CommonResponse>{
    public String userName;
    public String captcha;
    public String pass;
    @Override
    public String getApiName() {
        return "api/Login_findPassWord";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Keys match the field names, and no session key is added here, unlike most requests in this
     * package.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userName",userName);
        params.put("captcha",captcha);
        params.put("pass",pass);
    }
}
