// Stand-in for Tencent IM (old API) com.tencent.TIMGroupDetailInfo: a group's id and name. The
// stand-in has no groups, so none is ever handed out.
package com.tencent;

public class TIMGroupDetailInfo {

    private final String groupId;
    private final String groupName;

    TIMGroupDetailInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName == null ? "" : groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
