/*
 * Describes the call for the member's identity-verification details: getApiName gives the
 * endpoint, the reply type is MemberRealNameResponse, and only userId and sessionId are sent.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.MemberRealNameResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 查看个人认证详情表
 */

public class MemberRealNameRequest extends ApiRequestBase<MemberRealNameResponse> {

    /**
     * This is a boxed Long, unlike the primitive long in MemberInfoRequest, so it may be null when
     * put.
     */
    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Member_realName";
    }

    @Override
    public Class<MemberRealNameResponse> getResponseClass() {
        return MemberRealNameResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
