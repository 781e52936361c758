// Stand-in for the Baidu push SDK: starting the push service does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {}
}
