package com.norvonix.parent.service.share;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * The app's Umeng share service: the config the platforms are registered on, the content to
 * share, and the share panel.
 */
public class ForwardShareService {

    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    public SocializeConfig getConfig() {
        return mController.getConfig();
    }

    public void setShareMedia(UMediaObject media) {
        mController.setShareMedia(media);
    }

    /** Opens the share panel; the listener hears the share start and end. */
    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        mController.openShare(activity, listener);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        mController.openShare(activity, forceLogin);
    }
}
