/*
 * Describes the call that replaces the profile show images; it sends userId, sessionId and
 * imagePics and reads CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 修改个人秀图片
 */

public class ModifyImagePicsRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    /**
     * A single String, so the caller decides how several images are packed into it.
     */
    public String imagePics;

    @Override
    public String getApiName() {
        return "api/Member_modifyImagePics";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("imagePics", imagePics);
    }
}
