/*
 * Describes the member level-system call: the two getters give the endpoint path and
 * MemberLevelSysResponse, and buildCustomParams writes all four fields into the caller's map.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.MemberLevelSysResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 获取会员升级体系表
 */

public class MemberLevelSysRequest extends ApiRequestBase<MemberLevelSysResponse> {

    public Long userId;
    public String sessionId;
    /**
     * This is a boxed Integer, like the other fields, so it can stay null when unset and is passed
     * to params.put unchanged.
     */
    public Integer starLevel;
    public Integer userType;

    @Override
    public String getApiName() {
        return "api/Member_levelSys";
    }

    @Override
    public Class<MemberLevelSysResponse> getResponseClass() {
        return MemberLevelSysResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("starLevel", starLevel);
        params.put("userType", userType);
    }
}
