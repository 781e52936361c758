/*
 * Requests api/Member_modifyPrivateInfoCaptcha for phoneNum, along with the session pair. The
 * reply is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class GetPrivaceCaptchaRequest extends ApiRequestBase<CommonResponse>{
    public Long userId;
    public String sessionId;

    /**
     * Phone number held as a String and passed as set, with no format check here.
     */
    public String phoneNum;

    @Override
    public String getApiName() {
        return "api/Member_modifyPrivateInfoCaptcha";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId",sessionId);
        params.put("phoneNum",phoneNum);
    }
}
