// Stand-in for the EZVIZ open SDK (com.videogo.openapi.bean.EZCameraInfo): the description of one
// camera channel (name, device serial, channel number, video level, shared flag).
package com.videogo.openapi.bean;

public class EZCameraInfo {

    private String cameraName;
    private String deviceSerial;
    private int cameraNo;
    private int videoLevel;
    private int isShared;

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }
}
