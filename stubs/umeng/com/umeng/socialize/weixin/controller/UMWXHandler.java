// Stand-in for Umeng share com.umeng.socialize.weixin.controller.UMWXHandler: the WeChat platform
// handler, for chats or (setToCircle(true)) Moments. The stand-in shares through the system
// chooser, so the WeChat app id and secret are not used.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public boolean isToCircle() {
        return toCircle;
    }
}
