/*
 * Describes the upgrade-caption call. Only userId and sessionId are sent, and getResponseClass
 * names CanModifyReadMoneyResponse as the reply type.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CanModifyReadMoneyResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 获取会员升级说明
 */

public class MemberUpgradeCaptionRequest extends ApiRequestBase<CanModifyReadMoneyResponse> {

    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Member_upgradeCaption";
    }

    @Override
    public Class<CanModifyReadMoneyResponse> getResponseClass() {
        return CanModifyReadMoneyResponse.class;
    }

    /**
     * Adds the two session fields to the caller's map and nothing else.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
