/*
 * Describes the login call, whose reply is read as LoginResponse. Callers fill the public fields,
 * then buildCustomParams copies all eight under keys spelled the same as the field names.
 */
package com.mellavo.imstar.api.request;

import com.mellavo.imstar.api.response.LoginResponse;
import com.mellavo.imstar.api.utils.ParamsHashMap;

/**
 * 登录
 */

public class MemberLoginRequest extends ApiRequestBase<LoginResponse> {

    public String userName;
    public String pass;
    public String device;
    public String deviceSysVersion;
    public String deviceCode;
    public String channelId;
    /**
     * Starts at 1, so usePl is sent as 1 unless a caller overwrites it or sets it to null.
     */
    public Integer usePl = 1;//默认是1
    public String appVersion;


    @Override
    public String getApiName() {
        return "api/Login_login";
    }

    @Override
    public Class<LoginResponse> getResponseClass() {
        return LoginResponse.class;
    }

    /**
     * Keys are string literals, so renaming a field leaves the sent key unchanged; any key change
     * must be made here by hand.
     */
    @Override
    public void buildCustomParams(ParamsHashMap params) {
        params.put("userName", userName);
        params.put("pass", pass);
        params.put("device", device);
        params.put("deviceSysVersion", deviceSysVersion);
        params.put("deviceCode", deviceCode);
        params.put("channelId", channelId);
        params.put("usePl", usePl);
        params.put("appVersion", appVersion);
    }
}
