// Stand-in for Umeng share com.umeng.socialize.bean.SocializeEntity: the share service a finished
// share belongs to, handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
