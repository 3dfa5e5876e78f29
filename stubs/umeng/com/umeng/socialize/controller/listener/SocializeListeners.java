// Stand-in for Umeng share com.umeng.socialize.controller.listener.SocializeListeners: the share
// listener. UMSocialService.openShare calls onStart, then onComplete with code 200 once the content
// has been handed to the system share chooser.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
