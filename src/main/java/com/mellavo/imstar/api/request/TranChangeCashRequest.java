/*
 * Describes a call to api/Tran_changeCash. Callers fill the four public fields, buildCustomParams
 * copies each into the parameter map under its own name, and the reply is read as a
 * CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 参数：userId userId。 sessionId sessionId。 money 转账金额 bankAccountId 银行卡ID
 */

public class TranChangeCashRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    public Double money;
    public Long bankAccountId;

    @Override
    public String getApiName() {
        return "api/Tran_changeCash";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        // money is a Double, so an amount such as 12.5 goes into the map as given, and one left
        // unset goes in as null.
        params.put("money", money);
        params.put("bankAccountId", bankAccountId);
    }
}
