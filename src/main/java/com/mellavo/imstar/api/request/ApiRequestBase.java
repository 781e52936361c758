/*
 * Base type for the request classes: a subclass names its endpoint string and the response class
 * its reply is read into, and writes its own fields into a parameter map.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.ApiResponseBase;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public abstract class ApiRequestBase<T extends ApiResponseBase> {
    public abstract String getApiName();

    public abstract Class<T> getResponseClass();

    /**
     * Builds a new map and lets the subclass fill it, so fields must be set before the call. Later
     * field changes show up only in the next call.
     */
    public ParamsHashMap getParams() {
        ParamsHashMap params = new ParamsHashMap();
        buildCustomParams(params);
        return params;
    }

    public abstract void buildCustomParams( ParamsHashMap params);
}
