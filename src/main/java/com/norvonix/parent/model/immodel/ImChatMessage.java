/*
 * Wraps one IM message for the chat screen. getSummary joins the message's text elements.
 * showMessage fills a ChatAdapter row with the timestamp, the panel for the side that sent it, the
 * send-status icons and a new TextView holding that summary.
 */
package com.norvonix.parent.model.immodel;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.imadapter.ChatAdapter;
import com.norvonix.parent.common.util.Util;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;

/**
 * A chat message: its text (the text parts of the IM message) and how a chat row shows it, on the
 * right for the user's own messages and on the left for the peer's.
 */
public class ImChatMessage {

    private final TIMMessage message;

    public ImChatMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * Non-text elements are skipped, so a message with no text yields "". For example, elements
     * [Text "hi", Image, Text " there"] give "hi there".
     */
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return text.toString();
    }

    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        boolean self = message.isSelf();
        holder.systemMessage.setText(Util.getTimeStr(message.timestamp()));
        holder.leftPanel.setVisibility(self ? View.GONE : View.VISIBLE);
        holder.rightPanel.setVisibility(self ? View.VISIBLE : View.GONE);
        holder.sender.setVisibility(View.GONE);
        holder.rightDesc.setVisibility(View.GONE);
        // Only the Sending status shows the spinner and only SendFail shows the error icon. Any
        // other status hides both.
        holder.sending.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        holder.error.setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);

        // The bubble on the sender's side receives the text.
        RelativeLayout bubble = self ? holder.rightMessage : holder.leftMessage;
        // Rows are recycled, so the old text view must be removed first. Otherwise each rebind
        // would stack another TextView in the bubble.
        bubble.removeAllViews();
        TextView text = new TextView(context);
        text.setText(getSummary());
        text.setTextColor(context.getResources().getColor(R.color.im_message_text));
        bubble.addView(text);
    }
}
