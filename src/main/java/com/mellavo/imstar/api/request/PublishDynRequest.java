/*
 * Describes the call that publishes a dynamic post with text and images; the reply is read as
 * CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 发布动态
 */

public class PublishDynRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    public String text;
    /**
     * A single String, so the caller decides how several images are joined into it.
     */
    public String images;

    @Override
    public String getApiName() {
        return "api/Interactive_publishDyn";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("text", text);
        params.put("images", images);
    }
}
