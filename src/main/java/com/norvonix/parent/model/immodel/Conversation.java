package com.norvonix.parent.model.immodel;

import com.tencent.TIMConversationType;

/**
 * One entry of the conversation list: a peer (identify) with its last message, unread count and
 * avatar. Entries sort latest message first; two entries are equal when they name the same peer in
 * the same kind of conversation.
 */
public abstract class Conversation implements Comparable<Conversation> {

    protected String identify;
    protected TIMConversationType type;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Seconds since the epoch; 0 when there is no message. */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    public abstract String getLastMessageSummary();

    /** The drawable shown when the peer has no face URL. */
    public abstract int getAvatar();

    @Override
    public int compareTo(Conversation another) {
        long mine = getLastMessageTime();
        long other = another.getLastMessageTime();
        return mine == other ? 0 : (mine > other ? -1 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Conversation) || o.getClass() != getClass()) {
            return false;
        }
        Conversation c = (Conversation) o;
        return type == c.type && (identify == null ? c.identify == null : identify.equals(c.identify));
    }

    @Override
    public int hashCode() {
        return (identify == null ? 0 : identify.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }
}
