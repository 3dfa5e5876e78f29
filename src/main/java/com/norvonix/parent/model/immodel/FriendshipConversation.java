/*
 * Adapts a pending friend request to the Conversation API of the conversation list. Time and
 * summary come from the stored request, the unread count is whatever setUnreadCount last stored,
 * and the avatar is the default head. Both setters replace the values in place.
 */
package com.norvonix.parent.model.immodel;

import com.norvonix.parent.R;
import com.tencent.TIMFriendFutureItem;

/** The conversation-list entry for friend requests: the latest request and how many there are. */
public class FriendshipConversation extends Conversation {

    private TIMFriendFutureItem lastMessage;
    private long unreadCount;

    public FriendshipConversation(TIMFriendFutureItem message) {
        this.lastMessage = message;
    }

    public void setLastMessage(TIMFriendFutureItem message) {
        this.lastMessage = message;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public long getLastMessageTime() {
        // Returns 0 until a request has been set. Otherwise it returns the request's add time.
        return lastMessage == null ? 0 : lastMessage.getAddTime();
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public String getLastMessageSummary() {
        // With no request the summary is empty. Otherwise it is the requester's identifier
        // followed by the fixed request phrase.
        return lastMessage == null ? "" : lastMessage.getIdentifier() + " 请求添加好友";
    }

    @Override
    public int getAvatar() {
        return R.drawable.default_head;
    }
}
