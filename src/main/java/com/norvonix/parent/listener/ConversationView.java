/*
 * Contract for a conversation list screen. It gets the initial TIMConversation list, then updates
 * for a message, friendship notices, group cache info, removal by id and full refresh.
 */
package com.norvonix.parent.listener;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

public interface ConversationView extends MvpView{
    void initView(List<TIMConversation> conversationList);

    void updateMessage(TIMMessage message);

    void updateFriendshipMessage();

    void updateGroupInfo(TIMGroupCacheInfo groupCache);

    void removeConversation(String id);

    void refresh();
}
