package com.norvonix.parent.model.immodel;

import com.norvonix.parent.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

/**
 * A one-to-one IM conversation. Its last message is set from outside (the presenter fetches it);
 * the unread count is read from the IM conversation itself.
 */
public class NomalConversation extends Conversation {

    private final TIMConversation conversation;
    private ImChatMessage lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.identify = conversation.getPeer();
        this.type = conversation.getType();
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setLastMessage(ImChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public int getAvatar() {
        return R.drawable.default_head;
    }
}
