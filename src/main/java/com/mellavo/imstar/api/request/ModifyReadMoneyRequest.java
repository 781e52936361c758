/*
 * Describes the call that sets the read fee; it sends userId, sessionId and readMoney and reads
 * CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 修改阅读费用
 */

public class ModifyReadMoneyRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    /**
     * A boxed Double, so it may be null; this class puts the amount as a floating value without
     * rounding it.
     */
    public Double readMoney;

    @Override
    public String getApiName() {
        return "api/Member_modifyReadMoney";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("readMoney", readMoney);
    }
}
