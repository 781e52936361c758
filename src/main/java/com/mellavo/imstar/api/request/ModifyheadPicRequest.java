/*
 * Describes the avatar-change call; the endpoint path uses the same lower-case "headPic" spelling
 * as the class name, and the reply is CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 修改头像
 */

public class ModifyheadPicRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    /**
     * One String value is sent under headPic; the caller decides what form it takes.
     */
    public String headPic;


    @Override
    public String getApiName() {
        return "api/Member_modifyheadPic";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("headPic", headPic);
    }
}
