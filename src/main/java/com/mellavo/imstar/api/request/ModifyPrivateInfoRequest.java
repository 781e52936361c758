/*
 * Describes the private-info edit call: a captcha is sent together with the real name and the
 * WeChat, QQ and phone values, and the reply is read as CommonResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.CommonResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 修改私密资料
 */

public class ModifyPrivateInfoRequest extends ApiRequestBase<CommonResponse> {

    public Long userId;
    public String sessionId;
    /**
     * Sent in the same request as the other fields; this class neither fetches nor validates it.
     */
    public String captcha;
    public String realName;
    public String weixinNum;
    public String qqNum;
    public String phoneNum;

    @Override
    public String getApiName() {
        return "api/Member_modifyPrivateInfo";
    }

    @Override
    public Class<CommonResponse> getResponseClass() {
        return CommonResponse.class;
    }

    /**
     * Writes seven entries: the two session fields first, then captcha and the four contact
     * fields.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("captcha", captcha);
        params.put("realName", realName);
        params.put("weixinNum", weixinNum);
        params.put("qqNum", qqNum);
        params.put("phoneNum", phoneNum);
    }
}
