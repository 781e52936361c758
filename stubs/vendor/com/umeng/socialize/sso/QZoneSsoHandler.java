// Stand-in for the Umeng share SDK: a platform handler that does nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    /**
     * The Activity, app id and key are ignored in this stub, unlike the real handler, which keeps
     * them for QQ Zone login and sharing.
     */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {}
}
