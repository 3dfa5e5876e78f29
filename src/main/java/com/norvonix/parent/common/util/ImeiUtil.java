/*
 * Reads phone details through the application-wide BbcApplication.context. The IMEI, line number
 * and subscriber id come from TelephonyManager, with null mapped to an empty string. Model, OS
 * release and hardware serial come from Build. The telephony getters fail if
 * BbcApplication.context has not been set before they run.
 */
package com.norvonix.parent.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norvonix.parent.BbcApplication;

public class ImeiUtil {

    public static String getIMEI() {
        // Unlike DeviceInfoUtil, this method catches no exceptions, so a missing phone-state
        // permission throws to the caller.
        TelephonyManager tm = (TelephonyManager)BbcApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getDeviceId();
        if(id == null){
            id = "";
        }
        return id;
    }

    /**
     * 手机号
     * @return
     */
    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager)BbcApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        String num = tm.getLine1Number();
        if(num == null){
            num = "";
        }
        return num;
    }

    /**
     * 手机型号
     * @return
     */
    public static String getPhone() {
        String phone= Build.MODEL;// 手机型号
        return phone;
    }

    /**
     * Android版本
     * @return
     */
    public static String getOSVersion() {
        String OSVersion= Build.VERSION.RELEASE;// Android版本
        return OSVersion;
    }

    /**
     * IMSI 用户识别码
     * @return
     */
    public static String getISMI() {
        TelephonyManager tm = (TelephonyManager)BbcApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        String ismi = tm.getSubscriberId();
        if(ismi == null){
            ismi = "";
        }
        return ismi;
    }

    /**
     * 获取硬件序列号
     * @return
     */
    public static String getSerial() {
        // Returned as Build gives it, with none of the null-to-empty mapping the telephony getters
        // apply.
        return Build.SERIAL;
    }
}
