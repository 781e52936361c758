/*
 * Describes the call for the partner details of one audition entry, identified by auditionId; the
 * reply is read as PartnerInfoResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.PartnerInfoResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * userId 用户的id
 * sessionId 服务端生成的登录场景id
 * auditionId 用户的选秀id
 */

public class PartnerInfoRequest extends ApiRequestBase<PartnerInfoResponse> {

    public Long userId;
    public String sessionId;
    public Long auditionId;

    @Override
    public String getApiName() {
        return "api/Audition_partnerInfo";
    }

    @Override
    public Class<PartnerInfoResponse> getResponseClass() {
        return PartnerInfoResponse.class;
    }

    /**
     * Uses putValue instead of the put used by the other requests in this package, so whatever
     * separates those two ParamsHashMap methods applies to these three entries.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.putValue("userId", userId);
        params.putValue("sessionId", sessionId);
        params.putValue("auditionId", auditionId);
    }
}
