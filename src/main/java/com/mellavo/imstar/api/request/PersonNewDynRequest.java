/*
 * Describes the call that fetches another user's newest dynamics; the reply is read as
 * PersonNewDynResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.PersonNewDynResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * otherUserId  其他用户的id
 */

public class PersonNewDynRequest extends ApiRequestBase<PersonNewDynResponse> {

    /**
     * A primitive long and the only parameter; no userId or sessionId is sent, and an unset value
     * goes out as 0.
     */
    public long otherUserId;

    @Override
    public String getApiName() {
        return "api/Interactive_personNewDyn";
    }

    @Override
    public Class<PersonNewDynResponse> getResponseClass() {
        return PersonNewDynResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("otherUserId", otherUserId);
    }
}
