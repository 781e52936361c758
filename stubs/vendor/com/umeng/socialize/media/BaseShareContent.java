// Stand-in for the Umeng share SDK: common base of the per-platform share contents, keeping what is set.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
    public String content, title, targetUrl;
    public UMImage image;

    public void setShareContent(String content) { this.content = content; }
    public void setTitle(String title) { this.title = title; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public void setShareImage(UMImage image) { this.image = image; }
}
