/*
 * Submits to api/Complain_comsub the session pair plus complainTypeId, comUserId and comText. The
 * reply is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class ComplainComsubRequest extends ApiRequestBase<CommonResponse>{

    public Long userId;
    public String sessionId;
    public Long complainTypeId;
    public Long comUserId;
    public String comText;

    @Override
    public String getApiName() {
        return "api/Complain_comsub";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Five keys, each named after its field. comText is passed as set, with no length or empty
     * check here.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("complainTypeId", complainTypeId);
        params.put("comUserId", comUserId);
        params.put("comText", comText);
    }
}
