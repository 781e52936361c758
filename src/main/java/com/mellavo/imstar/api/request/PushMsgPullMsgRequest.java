/*
 * Describes the pull-messages call, which sends userId, sessionId and deviceCode and reads
 * PushMsgPullMsgResponse.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.PushMsgPullMsgResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * userId	是	用户的id
 * sessionId	是	服务端生成的登录场景id
 * deviceCode	是	设备id
 */

public class PushMsgPullMsgRequest extends ApiRequestBase<PushMsgPullMsgResponse> {

    public Long userId;
    public String sessionId;
    /**
     * Sent alongside the session fields under the same key name that MemberLoginRequest uses for
     * its deviceCode.
     */
    public String deviceCode;


    @Override
    public String getApiName() {
        return "api/PushMsg_pullMsg";
    }

    @Override
    public Class<PushMsgPullMsgResponse> getResponseClass() {
        return PushMsgPullMsgResponse.class;
    }

    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("deviceCode", deviceCode);
    }
}
