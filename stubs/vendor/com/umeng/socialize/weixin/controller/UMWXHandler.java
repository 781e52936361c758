// Stand-in for the Umeng share SDK: the WeChat platform handler; does nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {}
    /**
     * Ignores the flag in this stub, unlike the real handler, which then shares to WeChat Moments
     * instead of chats.
     */
    public UMWXHandler setToCircle(boolean toCircle) { return this; }
}
