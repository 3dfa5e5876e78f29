/*
 * Keeps one shared DeviceInfo object. initDeviceInfo fills it with the IMEI from TelephonyManager
 * and the MAC address from the Wi-Fi connection info, and getDeviceInfo hands out that same
 * object. If init was never called or failed, callers still get the object, with those fields left
 * unset.
 */
package com.norvonix.parent.common.util;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.norvonix.parent.model.DeviceInfo;

/**
 * 设备信息
 */
public class DeviceInfoUtil {
    /** 设备信息 */
    private static DeviceInfo deviceInfo = new DeviceInfo();

    public static void initDeviceInfo(Application application) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE);
            // 取得IMEI号
            String imei = telephonyManager.getDeviceId();
            deviceInfo.setImei(imei);
            WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String mac = wifiInfo.getMacAddress();
            deviceInfo.setMac(mac);
        } catch (Exception e) {
            // Any exception ends the try at the step that failed. An IMEI stored before a Wi-Fi
            // lookup fails is kept, and only a log line records the failure.
            LogTrace.trace("get device info error.");
        }

    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
