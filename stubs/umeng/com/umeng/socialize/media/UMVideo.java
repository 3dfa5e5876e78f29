// Stand-in for Umeng share com.umeng.socialize.media.UMVideo: a video to share, by its link, with
// a title and a thumbnail URL.
package com.umeng.socialize.media;

public class UMVideo implements UMediaObject {

    private final String videoUrl;
    private String title;
    private String thumb;

    public UMVideo(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setThumb(String thumbUrl) {
        this.thumb = thumbUrl;
    }

    public String getThumb() {
        return thumb;
    }
}
