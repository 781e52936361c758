/*
 * Sends only userId and sessionId to api/Verify_canUpStarInfo. The answer arrives as a
 * CommonResponse, whose parse hooks read nothing from the reply's data field.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 参数： userId 用户ID sessionId 用户token值
 */
public class VerifyCanUpStarInfoRequest extends ApiRequestBase<CommonResponse> {
    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Verify_canUpStarInfo";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
