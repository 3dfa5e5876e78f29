// Stand-in for the EZVIZ open SDK (com.videogo.openapi.EZPlayer): the live player of one camera
// channel. There is no camera service behind it, so a real play never starts.
package com.videogo.openapi;

import android.view.SurfaceHolder;

public class EZPlayer {

    private final String deviceSerial;
    private final int cameraNo;
    private SurfaceHolder holder;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.holder = holder;
    }

    /** Asks the device for its live stream; false: no device answers. */
    public boolean startRealPlay() {
        return false;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public void release() {
        holder = null;
    }
}
