/*
 * Asks api/Audition_myJoinStatus about the session's user, sending only userId and sessionId. The
 * reply is read as AuditionMyJoinStatusResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.AuditionMyJoinStatusResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class AuditionMyJoinStatuRequest extends ApiRequestBase<AuditionMyJoinStatusResponse>{

    public Long userId;
    public String sessionId;

    @Override
    public String getApiName() {
        return "api/Audition_myJoinStatus";
    }

    @Override
    public Class<AuditionMyJoinStatusResponse> getResponseClass() {
        return AuditionMyJoinStatusResponse.class;
    }

    /**
     * Both values are read when getParams runs, so set them first; an unset userId is null when
     * passed.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
    }
}
