// Stand-in for Umeng share com.umeng.socialize.sso.UMSsoHandler: a share platform's handler;
// addToSocialSDK registers it with the app's SocializeConfig.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }
}
