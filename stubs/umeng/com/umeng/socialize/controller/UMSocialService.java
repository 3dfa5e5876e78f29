// Stand-in for Umeng share com.umeng.socialize.controller.UMSocialService: keeps the content to
// share, and openShare hands it (title, text and link; a bundled image as the stream) to the system
// share chooser (Intent.ACTION_SEND). The listener hears onStart, then onComplete with code 200
// (Umeng's success code) and the first listed platform, as the chooser picks the real target.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMediaObject;

import java.util.List;

public class UMSocialService {

    /** Umeng's status code for a share that went through. */
    private static final int SUCCESS = 200;

    private final String descriptor;
    private String shareContent;
    private UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /** Plain text to share when the media set carries none. */
    public void setShareContent(String text) {
        shareContent = text;
    }

    /** The content to share; the last one set is used. */
    public void setShareMedia(UMediaObject media) {
        shareMedia = media;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        share(activity, null);
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        share(activity, listener);
    }

    private void share(Activity activity, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        String title = null;
        String text = shareContent;
        String link = null;
        UMImage image = null;
        UMVideo video = null;
        if (shareMedia instanceof BaseShareContent) {
            BaseShareContent content = (BaseShareContent) shareMedia;
            title = content.getTitle();
            if (content.getShareContent() != null) {
                text = content.getShareContent();
            }
            link = content.getTargetUrl();
            image = content.getShareImage();
            video = content.getShareVideo();
        } else if (shareMedia instanceof UMImage) {
            image = (UMImage) shareMedia;
        } else if (shareMedia instanceof UMVideo) {
            video = (UMVideo) shareMedia;
        }
        if (video != null) {
            if (isEmpty(title)) {
                title = video.getTitle();
            }
            if (isEmpty(link)) {
                link = video.getVideoUrl();
            }
        }
        if (isEmpty(link) && image != null) {
            link = image.getImageUrl();
        }

        StringBuilder body = new StringBuilder();
        for (String part : new String[] {title, text, link}) {
            if (!isEmpty(part)) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        if (image != null && image.getResourceId() != 0) {
            Uri stream = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + activity.getPackageName() + "/" + image.getResourceId());
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, stream);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (!isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        activity.startActivity(Intent.createChooser(send, isEmpty(title) ? "分享" : title));

        // The listener hears onComplete as soon as the chooser has been started, before the user
        // picks a target or the share ends, and with WEIXIN when no platforms are listed; the
        // Umeng SDK instead reports the platform actually used and the result of the real share.
        if (listener != null) {
            List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
            SHARE_MEDIA platform = platforms.isEmpty() ? SHARE_MEDIA.WEIXIN : platforms.get(0);
            listener.onComplete(platform, SUCCESS, new SocializeEntity(descriptor));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
