/*
 * Describes the call that lists the member's bound bank cards under the Tran path; it sends only
 * userId and sessionId and reads MyBankCardsResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.MyBankCardsResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 获取我绑定的银行卡
 */

public class MyBankCardsRequest extends ApiRequestBase<MyBankCardsResponse> {

    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Tran_myBankCards";
    }

    @Override
    public Class<MyBankCardsResponse> getResponseClass() {
        return MyBankCardsResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
