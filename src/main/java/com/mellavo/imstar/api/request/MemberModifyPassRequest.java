/*
 * Describes the password-change call, answered with CommonResponse; buildCustomParams writes
 * userId, sessionId and both passwords.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 修改密码
 */

public class MemberModifyPassRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    /**
     * Both old and new passwords go into the map exactly as given; this class does no checking or
     * transforming.
     */
    public String oldPassWd;
    public String newPassWd;

    @Override
    public String getApiName() {
        return "api/Member_modifyPass";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("oldPassWd", oldPassWd);
        params.put("newPassWd", newPassWd);
    }
}
