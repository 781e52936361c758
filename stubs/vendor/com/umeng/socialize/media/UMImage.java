// Stand-in for the Umeng share SDK: an image to share, kept as given.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {
    public final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) { this.bitmap = bitmap; }
}
