/*
 * Builds AMap location client options set to high-accuracy mode with a 2000 ms interval; each call
 * returns a new, separate option object.
 */
package com.norvonix.parent.OtherLibrarySupport;

import com.amap.api.location.AMapLocationClientOption;

public class MyAMapLocationClientOptionHelp {

    public AMapLocationClientOption createAMapLocationClientOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        return mLocationOption;
    }
}
