/*
 * Describes the call that fetches the bank list; it declares no fields and sends no parameters of
 * its own.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.TranBankInfoListResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 获取银行列表
 */

public class TranBankInfoListRequest extends ApiRequestBase<TranBankInfoListResponse> {


    @Override
    public String getApiName() {
        return "api/Tran_bankInfoList";
    }

    @Override
    public Class<TranBankInfoListResponse> getResponseClass() {
        return TranBankInfoListResponse.class;
    }

    /**
     * Adds no entries, so the map passed in is left as it was.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {

    }
}
