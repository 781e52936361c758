/*
 * Describes the api/Ad_hxActivities call, whose reply is read into AdResponse; it has no fields of
 * its own.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.AdResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class AdRequest extends ApiRequestBase<AdResponse> {
    @Override
    public String getApiName() {
        return "api/Ad_hxActivities";
    }

    @Override
    public Class<AdResponse> getResponseClass() {
        return AdResponse.class;
    }

    /**
     * Adds nothing, so getParams returns a newly built, empty map for this request.
     */
    @Override
    public void buildCustomParams( ParamsHashMap params) {

    }
}
