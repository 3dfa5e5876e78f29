/*
 * Callbacks that report the TIMFriendStatus of adding, deleting or regrouping a friend; regrouping
 * also passes an identifier.
 */
package com.norvonix.parent.listener;

import com.tencent.TIMFriendStatus;

/**
 * 好友管理
 */
public interface FriendshipManageView {
    void onAddFriend(TIMFriendStatus status);

    void onDelFriend(TIMFriendStatus status);

    void onChangeGroup(TIMFriendStatus status, String identify);

}
