// Stand-in for Tencent IM (old API) com.tencent.TIMFriendFutureItem: one friend request. The
// stand-in has no friend requests, so none is ever handed out; the type is there for the callers'
// signatures.
package com.tencent;

public class TIMFriendFutureItem {

    private final String identifier;
    private final long addTime;
    private final TIMUserProfile profile;

    TIMFriendFutureItem(String identifier, long addTime, TIMUserProfile profile) {
        this.identifier = identifier;
        this.addTime = addTime;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }

    public TIMUserProfile getProfile() {
        return profile;
    }
}
