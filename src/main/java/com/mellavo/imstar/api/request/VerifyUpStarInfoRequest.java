/*
 * Sends seven public fields to api/Verify_upStarInfo, each copied into the parameter map under its
 * own name, and reads the reply as a CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

public class VerifyUpStarInfoRequest extends ApiRequestBase<CommonResponse> {
    public Long userId;
    public String sessionId;
    /**
     * verifyType and verifyIdType are plain Integers; this class attaches no meaning to their
     * values.
     */
    public Integer verifyType;
    public String verifyText;
    public String verifyPics;
    public String verifyWord;
    public Integer verifyIdType;

    @Override
    public String getApiName() {
        return "api/Verify_upStarInfo";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        // Each field is boxed or a String, so any field the caller leaves unset is put as null.
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("verifyType", verifyType);
        params.put("verifyText", verifyText);
        params.put("verifyPics", verifyPics);
        params.put("verifyWord", verifyWord);
        params.put("verifyIdType", verifyIdType);
    }
}
