package com.norvonix.parent.model.immodel;

/** One row of the conversation list: a conversation and its peer's profile. */
public class ImMessageItem {

    private Conversation conversation;
    private UserInfo userInfoItem;

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public UserInfo getUserInfoItem() {
        return userInfoItem;
    }

    public void setUserInfoItem(UserInfo userInfoItem) {
        this.userInfoItem = userInfoItem;
    }
}
