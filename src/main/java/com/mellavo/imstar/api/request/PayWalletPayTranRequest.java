/*
 * Describes the wallet payment call, which sends tranOrderId together with userId and sessionId
 * and reads CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 钱包支付
 */

public class PayWalletPayTranRequest extends ApiRequestBase<CommonResponse> {
    public Long userId;
    public String sessionId;
    /**
     * A String order id passed through unchanged; this class does not create any order.
     */
    public String tranOrderId;

    @Override
    public String getApiName() {
        return "api/Pay_walletPayTran";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("tranOrderId", tranOrderId);
    }
}
