/*
 * Callbacks that deliver friendship system notices, either as a full TIMFriendFutureItem list or
 * as only the latest item with a long time value.
 */
package com.norvonix.parent.listener;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

/**
 * 接受好友系统通知
 */
public interface FriendshipMessageView {
    void onGetFriendshipMessage(final List<TIMFriendFutureItem> messages);

    void onGetFriendshipLastMessage(final TIMFriendFutureItem messages, long time);


}
