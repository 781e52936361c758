/*
 * Describes the call that changes whether private messages can be read; the reply is
 * CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 修改阅读私信
 */

public class ModifyCanReadPrivateRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    /**
     * A boxed Integer sent unchanged under canReadPrivate; this class neither defines nor checks
     * the allowed values.
     */
    public Integer canReadPrivate;

    @Override
    public String getApiName() {
        return "api/Member_modifyCanReadPrivate";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("canReadPrivate", canReadPrivate);
    }
}
