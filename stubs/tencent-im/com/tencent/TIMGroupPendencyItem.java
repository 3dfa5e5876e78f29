// Stand-in for Tencent IM (old API) com.tencent.TIMGroupPendencyItem: one group join request or
// invitation. The stand-in has no groups, so none is ever handed out; the type is there for the
// callers' signatures.
package com.tencent;

public class TIMGroupPendencyItem {

    private final String groupId;
    private final String fromUser;
    private final long addTime;

    TIMGroupPendencyItem(String groupId, String fromUser, long addTime) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.addTime = addTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }
}
