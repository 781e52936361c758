// Stand-in for the Umeng share SDK: which platforms the share board lists (all SHARE_MEDIA minus removed, plus custom ones).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    public final List<SHARE_MEDIA> platforms = new ArrayList<>(Arrays.asList(SHARE_MEDIA.values()));
    public final List<CustomPlatform> customPlatforms = new ArrayList<>();
    public UMSsoHandler ssoHandler;

    public void removePlatform(SHARE_MEDIA... media) { platforms.removeAll(Arrays.asList(media)); }
    public void setSsoHandler(UMSsoHandler handler) { ssoHandler = handler; }

    public void addCustomPlatform(CustomPlatform platform) {
        customPlatforms.removeIf(p -> p.mKeyword.equals(platform.mKeyword));
        customPlatforms.add(platform);
    }
}
