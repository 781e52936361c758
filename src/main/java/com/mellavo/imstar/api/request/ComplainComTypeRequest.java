package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.ComplainComTypeResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * Fetches from api/Complain_comType into ComplainComTypeResponse, passing the session pair and an
 * isPayByLook value.
 */
public class ComplainComTypeRequest extends ApiRequestBase<ComplainComTypeResponse> {

    public Long userId;
    public String sessionId;
    /**
     * Boxed Integer, so unlike the int fields in other requests it stays null, not 0, when never
     * set.
     */
    public Integer isPayByLook;

    @Override
    public String getApiName() {
        return "api/Complain_comType";
    }

    @Override
    public Class<ComplainComTypeResponse> getResponseClass() {
        return ComplainComTypeResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("isPayByLook", isPayByLook);
    }
}
