// Stand-in for Tencent IM (old API) com.tencent.TIMOfflinePushSettings: kept by
// TIMManager.configOfflinePushSettings and handed back by getOfflinePushSettings. The stand-in
// sends no offline pushes.
package com.tencent;

import android.net.Uri;

public class TIMOfflinePushSettings {

    private boolean enabled;
    private Uri c2cMsgRemindSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setC2cMsgRemindSound(Uri sound) {
        this.c2cMsgRemindSound = sound;
    }

    public Uri getC2cMsgRemindSound() {
        return c2cMsgRemindSound;
    }
}
