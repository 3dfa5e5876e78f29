/*
 * Serializable description of one camera feed. parseOlVideoItem copies values from a server
 * JSONObject, mostly through the setters. getCameraInfo turns the serial, channel and name into an
 * EZCameraInfo for the com.videogo SDK. equals treats two items as the same feed when both the
 * serial and the channel match. The remaining fields are plain getter/setter pairs that callers
 * read after parsing.
 */
package com.norvonix.parent.model;

import android.text.TextUtils;

import com.videogo.openapi.bean.EZCameraInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class OlVideoItem implements Serializable {
    private static final long serialVersionUID = 4906926883640558667L;
    private String hkToken;
    //监控处于“未加密”状态时调用此接口返回的token
    private String hkSerialNum;
    //监控id
    private String groupName;
    //分组名称
    private int channelId;
    // 通道号
    private String videoId;
    //监控设备id
    private String videoName;
    //监控设备名称
    private String videoLoc;
    //监控设备的网络地址
    private String config;
    /**
     * Filled from the JSON keys account_no and account_pwd.
     */
    private String log_account;
    private String log_pwd;

    public String getGroupName() {
        return groupName;
    }
    /**
     * The optString calls without a fallback return "" for a missing key, so absent fields become
     * empty strings rather than null. Each call replaces every field this method touches.
     */
    public void parseOlVideoItem(JSONObject jo){
        String videoid = jo.optString("videoid");
        String videoname = jo.optString("videoname");
        String videolocation = jo.optString("videolocation");
        String config = jo.optString("config");
        // An empty config becomes the full-day range "00:00-24:00", so getConfig never returns an
        // empty string after parsing.
        if (config == null || config.length() == 0) {
            config = "00:00-24:00";
        }
        String account = jo.optString("account_no");
        String pwd = jo.optString("account_pwd");
        String hktoken = jo.optString("hk_accesstoken","");
        String hkdeviceserial = jo.optString("hk_deviceserial","");
        // Assigned directly because groupName has no setter; it is the only field here that skips
        // one.
        groupName = jo.optString("group_name");
        // optInt returns 1 when channel_no is absent or cannot be read as a number, so a feed with
        // no channel maps to channel 1.
        int channelid = jo.optInt("channel_no",1);

        setHkToken(hktoken);
        setHkSerialNum(hkdeviceserial);
        setVideoId(videoid);
        setVideoName(videoname);
        setVideoLoc(videolocation);
        setConfig(config);
        setLog_account(account);
        setLog_pwd(pwd);
        setChannelId(channelid);
    }

    /**
     * Builds a new EZCameraInfo on each call. Video level and the shared flag are fixed at 1 for
     * every item, and the token, id and location are not passed on.
     */
    public EZCameraInfo getCameraInfo(){
        EZCameraInfo cameraInfo = new EZCameraInfo();
        cameraInfo.setCameraName(videoName);
        cameraInfo.setDeviceSerial(hkSerialNum);
        cameraInfo.setCameraNo(channelId);
        cameraInfo.setVideoLevel(1);
        cameraInfo.setIsShared(1);
        return cameraInfo;
    }
    public String getHkToken() {
        return hkToken;
    }

    public void setHkToken(String hkToken) {
        this.hkToken = hkToken;
    }

    public String getHkSerialNum() {
        return hkSerialNum;
    }

    public void setHkSerialNum(String hkSerialNum) {
        this.hkSerialNum = hkSerialNum;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoLoc() {
        return videoLoc;
    }

    public void setVideoLoc(String videoLoc) {
        this.videoLoc = videoLoc;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getLog_account() {
        return log_account;
    }

    public void setLog_account(String log_account) {
        this.log_account = log_account;
    }

    public String getLog_pwd() {
        return log_pwd;
    }

    public void setLog_pwd(String log_pwd) {
        this.log_pwd = log_pwd;
    }

    @Override
    public boolean equals(Object o){
        if(o instanceof OlVideoItem){
            // Two items match when their serials and channel numbers match, even if their ids or
            // names differ. Two null serials also match, because TextUtils.equals treats them as
            // equal.
            return TextUtils.equals(((OlVideoItem) o).getHkSerialNum(), hkSerialNum) && ((OlVideoItem) o).getChannelId() == channelId;
        }else{
            return super.equals(o);
        }
    }
}
