// Stand-in for the Umeng share SDK: base of the platform handlers; adding one to the SDK does nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
    /**
     * Does nothing in this stub, unlike the real SDK, which registers the handler so its platform
     * can be used.
     */
    public void addToSocialSDK() {}
}
