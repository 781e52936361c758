/*
 * Sends userId, sessionId and otherUserId to api/Interactive_checkRelationship and reads the reply
 * as CheckRelationshipResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CheckRelationshipResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class CheckRelationshipRequest extends ApiRequestBase<CheckRelationshipResponse> {

    public Long userId;
    public String sessionId;

    /**
     * The second user of the pair. It is null unless set before getParams runs, since
     * buildCustomParams reads it at that moment.
     */
    public Long otherUserId;

    @Override
    public String getApiName() {
        return "api/Interactive_checkRelationship";
    }

    @Override
    public Class<CheckRelationshipResponse> getResponseClass() {
        return CheckRelationshipResponse.class;
    }

    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("otherUserId", otherUserId);
    }
}
