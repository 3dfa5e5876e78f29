// Stand-in for the Tallanor NVR client SDK (com.tallanor.client.sdk.JDeviceBasic): one NVR device
// as the device lists give it.
package com.tallanor.client.sdk;

public class JDeviceBasic {

    private final String mDeviceSN;
    private final String mDeviceName;
    private final int mChannelNum;
    private final int mDeviceStatus;
    private final int mDeviceTypeId;
    private final JRate[] mRates;

    public JDeviceBasic(String deviceSN, String deviceName, int channelNum, int deviceStatus,
                        int deviceTypeId, JRate[] rates) {
        mDeviceSN = deviceSN;
        mDeviceName = deviceName;
        mChannelNum = channelNum;
        mDeviceStatus = deviceStatus;
        mDeviceTypeId = deviceTypeId;
        mRates = rates;
    }

    public String getDeviceSN() {
        return mDeviceSN;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getChannelNum() {
        return mChannelNum;
    }

    /** 0 offline. */
    public int getDeviceStatus() {
        return mDeviceStatus;
    }

    public int getDeviceTypeId() {
        return mDeviceTypeId;
    }

    public JRate[] getRates() {
        return mRates;
    }
}
