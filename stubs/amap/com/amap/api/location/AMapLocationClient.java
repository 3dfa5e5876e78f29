// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient). There is no AMap
// location service here, so no fix is ever made: start and stop only change the started state,
// and the listener is never called.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption;
    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        mStarted = true;
    }

    public void stopLocation() {
        mStarted = false;
    }
}
