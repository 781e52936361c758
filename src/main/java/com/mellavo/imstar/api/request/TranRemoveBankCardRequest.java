/*
 * Sends api/Tran_removeBankCard the user's id and sessionId together with the bankAccountId of the
 * card, and expects a CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * @Description 参数 userId userId sessionId sessionId bankAccountId 银行卡ID
 */

public class TranRemoveBankCardRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    public Long bankAccountId;

    @Override
    public String getApiName() {
        return "api/Tran_removeBankCard";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        // bankAccountId is a Long, so if it is never set it goes into the map as null.
        params.put("bankAccountId", bankAccountId);
    }
}
