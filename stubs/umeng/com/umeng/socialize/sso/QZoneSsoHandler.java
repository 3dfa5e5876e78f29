// Stand-in for Umeng share com.umeng.socialize.sso.QZoneSsoHandler: the QZone platform handler.
// The stand-in shares through the system chooser, so the QQ app id and key are not used.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
