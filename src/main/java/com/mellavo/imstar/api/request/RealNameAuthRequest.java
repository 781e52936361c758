/*
 * Describes the real-name verification upload: the name, the ID number and three image values go
 * with userId and sessionId to the Verify path, and the reply is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 实名认证
 */

public class RealNameAuthRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    public String realName;
    public String identityNum;
    /**
     * The three image fields are Strings, and this class only copies them into the map.
     */
    public String personalImage;
    public String idFrontImage;
    public String idBackImage;


    @Override
    public String getApiName() {
        return "api/Verify_upRealNameInfo";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("realName", realName);
        params.put("identityNum", identityNum);
        params.put("personalImage", personalImage);
        params.put("idFrontImage", idFrontImage);
        params.put("idBackImage", idBackImage);
    }
}
