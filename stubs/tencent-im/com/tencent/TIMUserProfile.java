// Stand-in for Tencent IM (old API) com.tencent.TIMUserProfile: a user's IM profile as returned by
// TIMFriendshipManager.getUsersProfile. Nick name and face URL are "" until the user sets them.
package com.tencent;

public class TIMUserProfile {

    private final String identifier;
    private final String nickName;
    private final String faceUrl;

    TIMUserProfile(String identifier, String nickName, String faceUrl) {
        this.identifier = identifier;
        this.nickName = nickName == null ? "" : nickName;
        this.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
