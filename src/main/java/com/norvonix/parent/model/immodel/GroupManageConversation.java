/*
 * Adapts a pending group request to the Conversation API of the conversation list. Time and
 * summary come from the stored request, the unread count is whatever setUnreadCount last stored,
 * and the avatar is the default head. Both setters replace the values in place.
 */
package com.norvonix.parent.model.immodel;

import com.norvonix.parent.R;
import com.tencent.TIMGroupPendencyItem;

/** The conversation-list entry for group requests: the latest request and how many there are. */
public class GroupManageConversation extends Conversation {

    private TIMGroupPendencyItem lastMessage;
    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem message) {
        this.lastMessage = message;
    }

    public void setLastMessage(TIMGroupPendencyItem message) {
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
        // Empty with no request. Otherwise it joins the requesting user, a fixed phrase and the
        // group id.
        return lastMessage == null ? "" : lastMessage.getFromUser() + " 申请加入群 " + lastMessage.getGroupId();
    }

    @Override
    public int getAvatar() {
        return R.drawable.default_head;
    }
}
