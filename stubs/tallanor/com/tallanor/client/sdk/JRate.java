// Stand-in for the Tallanor NVR client SDK (the stream-rate type of com.tallanor.client.sdk): one
// stream quality of a device, by name.
package com.tallanor.client.sdk;

public class JRate {

    private final String mRateName;

    public JRate(String rateName) {
        mRateName = rateName;
    }

    public String getRateName() {
        return mRateName;
    }
}
