package com.norvonix.parent.presenter;

import com.norvonix.parent.common.util.L;
import com.norvonix.parent.listener.ConversationView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * Feeds the conversation list: the signed-in user's IM conversations, each one's latest message,
 * and every new message as it arrives.
 */
public class ConversationPresenter implements TIMMessageListener {

    private static final String TAG = "ConversationPresenter";
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        TIMManager.getInstance().addMessageListener(this);
    }

    /** Hands the conversations to the view, then each one's latest message. */
    public void getConversation() {
        List<TIMConversation> list = TIMManager.getInstance().getConversionList();
        view.initView(list);
        for (TIMConversation conversation : list) {
            conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    L.e(TAG, "getMessage failed: " + code + " " + desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    if (!messages.isEmpty()) {
                        view.updateMessage(messages.get(0));
                    }
                }
            });
        }
    }

    /** Deletes the conversation with its messages; false when there was none to delete. */
    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, id);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            view.updateMessage(message);
        }
        return false;
    }
}
