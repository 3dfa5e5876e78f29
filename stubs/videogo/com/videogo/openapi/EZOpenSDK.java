// Stand-in for the EZVIZ open SDK (com.videogo.openapi.EZOpenSDK): keeps the access token and the
// P2P switch; there is no camera service behind it, so nothing is ever played.
package com.videogo.openapi;

public class EZOpenSDK {

    private static EZOpenSDK sInstance;
    private static boolean sP2PEnabled;
    private String mAccessToken;

    public static synchronized EZOpenSDK getInstance() {
        if (sInstance == null) {
            sInstance = new EZOpenSDK();
        }
        return sInstance;
    }

    public static void enableP2P(boolean enable) {
        sP2PEnabled = enable;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /** A player for the channel cameraNo of the device. */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }
}
