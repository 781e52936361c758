// Stand-in for the Umeng share SDK: an app-defined share-board entry whose listener runs when it is picked.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
    public final String mKeyword;
    public final int mIcon;
    public SocializeListeners.OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String keyword, int icon) { mKeyword = keyword; mIcon = icon; }
}
