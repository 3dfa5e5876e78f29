package com.norvonix.parent.model.immodel;

import com.tencent.TIMMessage;

/** Wraps IM messages for the chat and conversation lists. */
public class ImMessageFactory {

    public static ImChatMessage getMessage(TIMMessage message) {
        return new ImChatMessage(message);
    }
}
