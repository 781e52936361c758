/*
 * Describes the call that binds a bank card to the member; the reply is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 绑定银行卡
 */

public class TranBindBankCardRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    /**
     * bankId is a numeric Long, while accountNo and openAccountLocation are free-form Strings.
     */
    public Long bankId;
    public String accountNo;
    public String openAccountLocation;


    @Override
    public String getApiName() {
        return "api/Tran_bindBankCard";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Writes the two session fields, then the bank id, account number and opening location;
     * nothing is validated here.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("bankId", bankId);
        params.put("accountNo", accountNo);
        params.put("openAccountLocation", openAccountLocation);

    }
}
