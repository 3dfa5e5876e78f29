/*
 * Keeps one in-memory list of ImChatMessage that is shared with ChatAdapter. History is inserted
 * at the front when the IM fetch returns, sent text is appended at once, and pushed messages are
 * appended when they match this peer and type. The activity registers itself as an IM message
 * listener in onCreate and removes itself in onDestroy. showLatest refreshes the adapter and
 * scrolls to the last row after each change.
 */
package com.norvonix.parent.activity.imactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.adapter.imadapter.ChatAdapter;
import com.norvonix.parent.common.util.L;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.immodel.ImChatMessage;
import com.norvonix.parent.model.immodel.ImMessageFactory;
import com.norvonix.parent.model.immodel.UserInfo;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One-to-one IM chat with the peer in the "identify" extra, titled with the "name" extra: the
 * latest messages, then each one sent or received while the screen is open. Opening it marks the
 * conversation read.
 */
public class ActivityChatConversation extends BasicAppCompatActivity implements TIMMessageListener {

    private static final String TAG = "ActivityChatConversation";
    /**
     * Number of recent messages fetched once on open; no further pages are requested.
     */
    private static final int HISTORY_COUNT = 20;

    private String identify;
    private TIMConversationType type;
    private TIMConversation conversation;
    private final List<ImChatMessage> messages = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView listView;
    private EditText input;

    /**
     * The type travels as a Serializable extra and is cast back in onCreate.
     */
    public static void navToChat(Context context, String identify, TIMConversationType type, String name) {
        Intent intent = new Intent(context, ActivityChatConversation.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_conversation);
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        super.initLayout(false, getIntent().getStringExtra("name"), true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This one conversation object serves the history fetch, sending and read marks.
        conversation = TIMManager.getInstance().getConversation(type, identify);
        // The adapter holds the same list object, so changes to messages only need
        // notifyDataSetChanged.
        adapter = new ChatAdapter(this, peerFaceUrl(), messages);
        listView = (ListView) findViewById(R.id.chat_list);
        listView.setAdapter(adapter);
        input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        // The listener is added before history is requested; because history is later inserted at
        // index 0, any message pushed while the fetch is pending stays below it.
        TIMManager.getInstance().addMessageListener(this);
        conversation.getMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the list keeps only what was sent or received since opening.
                L.e(TAG, "getMessage failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> result) {
                // newest first from IM; the list shows the oldest at the top
                List<ImChatMessage> history = new ArrayList<>();
                for (TIMMessage message : result) {
                    history.add(ImMessageFactory.getMessage(message));
                }
                // A result of [m3, m2, m1] becomes [m1, m2, m3], oldest first.
                Collections.reverse(history);
                messages.addAll(0, history);
                // Marks the conversation read only after the history has loaded.
                conversation.setReadMessage();
                showLatest();
            }
        });
    }

    /** The peer's face URL among the fetched IM profiles, or "". */
    private String peerFaceUrl() {
        for (UserInfo info : UserDataManager.getInstance().getImUserInfoList()) {
            // The first profile whose id matches and whose face URL is set wins.
            if (info.getId() != null && info.getId().equals(identify) && info.getFaceUrl() != null) {
                return info.getFaceUrl();
            }
        }
        return "";
    }

    private void sendText() {
        String text = input.getText().toString();
        // Whitespace-only input is ignored; the trim is only for this check, so the sent text
        // keeps its spaces.
        if (text.trim().isEmpty()) {
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        // Appended before sending so it shows at once; both callbacks just redraw it, and on error
        // it stays in the list.
        messages.add(ImMessageFactory.getMessage(message));
        input.setText("");
        showLatest();
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                adapter.notifyDataSetChanged();
                Toast.makeText(ActivityChatConversation.this, "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showLatest() {
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        boolean mine = false;
        for (TIMMessage message : list) {
            TIMConversation from = message.getConversation();
            // Messages from other conversations, or of another type with the same peer, are
            // skipped.
            if (from != null && from.getType() == type && from.getPeer().equals(identify)) {
                messages.add(ImMessageFactory.getMessage(message));
                mine = true;
            }
        }
        if (mine) {
            // Marks read and scrolls only when at least one message belonged here.
            conversation.setReadMessage();
            showLatest();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removed so the destroyed activity no longer receives or keeps messages.
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }
}
