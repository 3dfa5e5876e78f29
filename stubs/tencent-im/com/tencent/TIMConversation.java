// Stand-in for Tencent IM (old API) com.tencent.TIMConversation: one user's conversation with a
// peer. Its messages are kept in the stand-in (one JVM, see TIMManager), oldest first.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    /** Guarded by TIMManager.LOCK. */
    final List<TIMMessage> messages = new ArrayList<TIMMessage>();
    /** Shown in the owner's conversation list; set by a message, cleared by deleteConversation. */
    boolean listed;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    String getOwner() {
        return owner;
    }

    /** Sends a message to the peer; the callback gets the sent message. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, callback);
    }

    /**
     * Up to count messages older than lastMsg (the newest ones when lastMsg is null), newest
     * first.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        TIMManager.getInstance().history(this, count, lastMsg, callback);
    }

    /** Same as getMessage: every message of the stand-in is local. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        TIMManager.getInstance().history(this, count, lastMsg, callback);
    }

    /** Received messages not yet marked read. */
    public long getUnreadMessageNum() {
        synchronized (TIMManager.LOCK) {
            long n = 0;
            for (TIMMessage m : messages) {
                if (!m.isSelf() && !m.isRead()) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Marks every message of this conversation read. */
    public void setReadMessage() {
        synchronized (TIMManager.LOCK) {
            for (TIMMessage m : messages) {
                m.setRead();
            }
        }
    }

    long lastMessageTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timestamp();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TIMConversation)) {
            return false;
        }
        TIMConversation c = (TIMConversation) o;
        return owner.equals(c.owner) && type == c.type && peer.equals(c.peer);
    }

    @Override
    public int hashCode() {
        return (owner.hashCode() * 31 + type.hashCode()) * 31 + peer.hashCode();
    }
}
