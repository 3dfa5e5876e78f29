// Stand-in for Umeng share com.umeng.socialize.media.BaseShareContent: the content of one share
// (title, text, target link, image or video), as the per-platform content classes carry it.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

    private String title;
    private String shareContent;
    private String targetUrl;
    private UMImage shareImage;
    private UMVideo shareVideo;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    public void setShareVideo(UMVideo shareVideo) {
        this.shareVideo = shareVideo;
    }

    public UMVideo getShareVideo() {
        return shareVideo;
    }
}
