// Stand-in for the WeChat SDK: its IWXAPI makes no payment; it records the last registered app id and request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static volatile String lastAppId;
    public static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) { lastAppId = id; return true; }
            // Always false; the WeChat SDK's sendReq returns true once the request reaches WeChat.
            public boolean sendReq(BaseReq req) { lastReq = req; return false; }
        };
    }
}
