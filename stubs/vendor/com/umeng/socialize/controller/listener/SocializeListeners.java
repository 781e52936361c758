// Stand-in for the Umeng share SDK: listener types of the share service.
package com.umeng.socialize.controller.listener;

import android.content.Context;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
    public interface SnsPostListener {}

    public interface OnSnsPlatformClickListener {
        void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
    }
}
