// Stand-in for the Tallanor NVR client SDK (com.tallanor.client.model.ClientModel): the app-side
// front of the NVR client. There is no NVR service or native player behind it: Login answers
// false, the device and rate lists are empty, no device is current, and the play controls do
// nothing, so the callback is never called.
package com.tallanor.client.model;

import android.view.Surface;

import com.tallanor.client.sdk.AYClientSDKCallBack;
import com.tallanor.client.sdk.JDeviceBasic;

import java.util.ArrayList;
import java.util.List;

public class ClientModel {

    private static ClientModel sClientModel;

    /** The device chosen by SetCurDevice; null while none is. */
    public JDeviceBasic mCurDevice;
    /** Where the player would draw. */
    public Surface mSurface;

    private AYClientSDKCallBack mCallBack;
    private final List<JDeviceBasic> mMyDevices = new ArrayList<JDeviceBasic>();
    private final List<JDeviceBasic> mShareDevices = new ArrayList<JDeviceBasic>();
    private int mChannelNum;

    public static synchronized ClientModel getClientModel() {
        if (sClientModel == null) {
            sClientModel = new ClientModel();
        }
        return sClientModel;
    }

    public void SetSDKCallback(AYClientSDKCallBack callBack) {
        mCallBack = callBack;
    }

    /** No NVR service to log in to. */
    public boolean Login(String account, String password) {
        return false;
    }

    public void Logout() {
        mCurDevice = null;
    }

    public List<JDeviceBasic> getMyDeviceList() {
        return mMyDevices;
    }

    public List<JDeviceBasic> getShareDeviceList() {
        return mShareDevices;
    }

    /** owner 0: the user's own devices, 1: shared devices; index into that list. */
    public void SetCurDevice(int owner, int index) {
        List<JDeviceBasic> list = owner == 0 ? mMyDevices : mShareDevices;
        mCurDevice = index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public void SetChannelNum(int channelNum) {
        mChannelNum = channelNum;
    }

    /** The rate names of the current device. */
    public List<String> GetRateList() {
        List<String> names = new ArrayList<String>();
        if (mCurDevice != null && mCurDevice.getRates() != null) {
            for (int i = 0; i < mCurDevice.getRates().length; i++) {
                names.add(mCurDevice.getRates()[i].getRateName());
            }
        }
        return names;
    }

    public void LiveAndPlay() {
    }

    public void StopPlay() {
    }

    public void ChanageRate(int index, Surface surface) {
        mSurface = surface;
    }

    public void Quit() {
    }
}
