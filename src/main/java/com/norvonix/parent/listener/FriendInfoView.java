/*
 * Callback that receives a list of TIMUserProfile records for display.
 */
package com.norvonix.parent.listener;

import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 用户资料
 */
public interface FriendInfoView {
    void showUserInfo(List<TIMUserProfile> timUserProfiles);
}
