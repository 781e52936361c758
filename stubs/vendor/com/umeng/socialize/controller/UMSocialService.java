// Stand-in for the Umeng share SDK: keeps the share content; openShare shows a dialog of the configured platforms and runs a picked custom platform's listener.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.media.UMediaObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    /** The service whose share board was opened last. */
    public static UMSocialService lastOpened;

    public final SocializeConfig config = new SocializeConfig();
    public String shareContent;
    /** Share media by class (QQShareContent, UMImage, ...), the last one set of each. */
    public final Map<Class<?>, UMediaObject> shareMedia = new LinkedHashMap<>();
    public AlertDialog shareBoard;
    /** The SHARE_MEDIA or CustomPlatform last picked on the board. */
    public Object picked;

    public SocializeConfig getConfig() { return config; }
    public void setShareContent(String content) { shareContent = content; }
    public void setShareMedia(UMediaObject media) { shareMedia.put(media.getClass(), media); }

    public void openShare(final Activity activity, boolean forceLogin) {
        lastOpened = this;
        final List<Object> items = new ArrayList<>(config.platforms);
        items.addAll(config.customPlatforms);
        CharSequence[] names = new CharSequence[items.size()];
        for (int i = 0; i < names.length; i++) {
            Object o = items.get(i);
            names[i] = o instanceof CustomPlatform ? ((CustomPlatform) o).mKeyword : o.toString();
        }
        shareBoard = new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, (d, which) -> {
            picked = items.get(which);
            // Picking a built-in platform only records it in picked and shares nothing, unlike
            // Umeng, which posts the content to that platform; forceLogin is ignored.
            if (picked instanceof CustomPlatform && ((CustomPlatform) picked).mClickListener != null)
                ((CustomPlatform) picked).mClickListener.onClick(activity, new SocializeEntity(), null);
        }).show();
    }
}
