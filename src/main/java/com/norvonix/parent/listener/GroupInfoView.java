/*
 * Callback that receives a list of TIMGroupDetailInfo records to show.
 */
package com.norvonix.parent.listener;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

/**
 * 群资料
 */
public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfos);
}
