// Stand-in for Tencent IM (old API) com.tencent.TIMGroupCacheInfo: cached details of a group the
// user is in. The stand-in has no groups, so none is ever handed out.
package com.tencent;

public class TIMGroupCacheInfo {

    private final TIMGroupDetailInfo groupInfo;

    TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }
}
