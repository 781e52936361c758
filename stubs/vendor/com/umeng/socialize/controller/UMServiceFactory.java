// Stand-in for the Umeng share SDK: hands out a new share service.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor, RequestType type) { return new UMSocialService(); }
}
