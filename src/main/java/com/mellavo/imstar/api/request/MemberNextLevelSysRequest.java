/*
 * Sends the same four parameters as MemberLevelSysRequest, but to the next-level endpoint, and
 * parses the reply as MemberNextLevelSysResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.MemberNextLevelSysResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 获取下一等级会员升级体系表
 */

public class MemberNextLevelSysRequest extends ApiRequestBase<MemberNextLevelSysResponse> {

    public Long userId;
    public String sessionId;

    /**
     * starLevel and userType are boxed, so an unset one reaches params.put as null.
     */
    public Integer starLevel;
    public Integer userType;

    @Override
    public String getApiName() {
        return "api/Member_nextLevelSys";
    }

    @Override
    public Class<MemberNextLevelSysResponse> getResponseClass() {
        return MemberNextLevelSysResponse.class;
    }

    /**
     * Writes the four fields in declaration order under keys equal to the field names.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("starLevel", starLevel);
        params.put("userType", userType);
    }
}
