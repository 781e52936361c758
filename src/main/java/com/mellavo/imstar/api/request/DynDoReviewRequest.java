/*
 * Sends api/Interactive_dynDoReview with the session pair, the friendDynId being answered and the
 * text. The reply is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class DynDoReviewRequest extends ApiRequestBase<CommonResponse>{

    public Long userId ;
    public String sessionId;

    public Long friendDynId;
    /**
     * Passed under key text exactly as set; a null or empty value is not checked here.
     */
    public String text;

    @Override
    public String getApiName() {
        return "api/Interactive_dynDoReview";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams( ParamsHashMap params) {
        params.put("userId",userId);
        params.put("sessionId",sessionId);
        params.put("friendDynId",friendDynId);
        params.put("text",text);
    }
}
