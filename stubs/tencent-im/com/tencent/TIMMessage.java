// Stand-in for Tencent IM (old API) com.tencent.TIMMessage: a message built from elements
// (TIMTextElem). Sending it through TIMConversation.sendMessage stamps sender, time and status;
// the receiver's conversation gets its own copy, which is unread until setReadMessage.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    private String msgId = "";
    private String sender = "";
    private long timestamp = System.currentTimeMillis() / 1000;
    private boolean self = true;
    private boolean read = true;
    private TIMConversation conversation;
    private TIMMessageStatus status = TIMMessageStatus.Sending;

    /** Adds one part; returns 0 when added, 1 when the element is null or the message was already sent. */
    public int addElement(TIMElem elem) {
        if (elem == null || status != TIMMessageStatus.Sending) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    /** The i-th part, or null when there is none. */
    public TIMElem getElement(int i) {
        if (i < 0 || i >= elems.size()) {
            return null;
        }
        return elems.get(i);
    }

    public long getElementCount() {
        return elems.size();
    }

    /** The conversation the message is stored in, seen from its holder; null before sending. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    /** Seconds since the epoch: creation time, then the time it was sent. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return msgId;
    }

    void markSent(TIMConversation conversation, String sender, long timestamp, String msgId) {
        this.conversation = conversation;
        this.sender = sender;
        this.timestamp = timestamp;
        this.msgId = msgId;
        this.self = true;
        this.read = true;
        this.status = TIMMessageStatus.SendSucc;
    }

    /** The receiver's copy: same parts, sender, time and id, stored in the receiver's conversation. */
    TIMMessage copyReceived(TIMConversation receiverConversation) {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elems);
        copy.msgId = msgId;
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.self = false;
        copy.read = false;
        copy.conversation = receiverConversation;
        copy.status = TIMMessageStatus.SendSucc;
        return copy;
    }

    void setRead() {
        read = true;
    }
}
