/*
 * Describes the member-info call: getApiName gives the endpoint path, getResponseClass names the
 * reply type, and buildCustomParams copies userId and sessionId into the map it is given.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.MemberInfoResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 获取会员信息
 */

public class MemberInfoRequest extends ApiRequestBase<MemberInfoResponse> {

    /**
     * This is a primitive long, so it is never null and is sent as 0 if the caller never sets it.
     */
    public long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Member_myInfo";
    }

    @Override
    public Class<MemberInfoResponse> getResponseClass() {
        return MemberInfoResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
