// Stand-in for Tencent IM (old API) com.tencent.TIMManager: sign-in, conversations and one-to-one
// text messages, done in-process. The state (signed-in user, every user's conversations and
// messages, listeners) lives in this class for the life of the JVM, so a user who signs in later
// finds what others sent them. Any identifier signs in with a non-empty sig. Every callback runs on
// the main looper.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    /** Error code for a call that needs a signed-in user. */
    static final int ERR_NOT_LOGGED_IN = 6014;
    /** Error code for a call with unusable arguments. */
    static final int ERR_INVALID_PARAMETERS = 6017;

    static final Object LOCK = new Object();

    private static final TIMManager instance = new TIMManager();
    private static Handler mainHandler;

    /** Signed-in identifier, or null. */
    private static String loginUser;
    /** Owner identifier to (type + peer) to conversation. */
    private static final Map<String, Map<String, TIMConversation>> conversations =
            new HashMap<String, Map<String, TIMConversation>>();
    private static final List<ListenerEntry> messageListeners = new ArrayList<ListenerEntry>();
    private static long messageSeq;

    private Context context;
    private boolean friendshipStorage = true;
    private boolean groupInfoStorage = true;
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMRefreshListener refreshListener;

    /** A message listener and the user who was signed in when it was added (null: none). */
    private static class ListenerEntry {
        final String owner;
        final TIMMessageListener listener;

        ListenerEntry(String owner, TIMMessageListener listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void enableFriendshipStorage(boolean enable) {
        friendshipStorage = enable;
    }

    public void enableGroupInfoStorage(boolean enable) {
        groupInfoStorage = enable;
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    /** Hands back what configOfflinePushSettings kept (a disabled default before that). */
    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> callback) {
        TIMOfflinePushSettings settings = offlinePushSettings;
        if (settings == null) {
            settings = new TIMOfflinePushSettings();
        }
        postValue(callback, settings);
    }

    /** Told once the conversations of a user who just signed in are ready. */
    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    /** The listener hears about messages for the user signed in now (any user who signs in, if none is). */
    public void addMessageListener(TIMMessageListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (LOCK) {
            messageListeners.add(new ListenerEntry(loginUser, listener));
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        synchronized (LOCK) {
            for (int i = messageListeners.size() - 1; i >= 0; i--) {
                if (messageListeners.get(i).listener == listener) {
                    messageListeners.remove(i);
                }
            }
        }
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callback) {
        login(user == null ? null : user.getIdentifier(), userSig, callback);
    }

    /** Signs in as identifier, replacing whoever was signed in. */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (identifier == null || identifier.length() == 0 || userSig == null || userSig.length() == 0) {
            postError(callback, ERR_INVALID_PARAMETERS, "identifier and userSig must not be empty");
            return;
        }
        synchronized (LOCK) {
            loginUser = identifier;
        }
        TIMFriendshipManager.ensureProfile(identifier);
        postSuccess(callback);
        final TIMRefreshListener listener = refreshListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRefresh();
                }
            });
        }
    }

    public void logout(TIMCallBack callback) {
        synchronized (LOCK) {
            loginUser = null;
        }
        postSuccess(callback);
    }

    /** The signed-in identifier, or "" when nobody is signed in. */
    public String getLoginUser() {
        synchronized (LOCK) {
            return loginUser == null ? "" : loginUser;
        }
    }

    /** The signed-in user's conversation with peer, made on first use. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            return conversationOf(loginUser == null ? "" : loginUser,
                    type == null ? TIMConversationType.Invalid : type, peer == null ? "" : peer);
        }
    }

    /** The signed-in user's conversations that hold messages, latest message first. */
    public List<TIMConversation> getConversionList() {
        synchronized (LOCK) {
            List<TIMConversation> list = new ArrayList<TIMConversation>();
            Map<String, TIMConversation> own = loginUser == null ? null : conversations.get(loginUser);
            if (own != null) {
                for (TIMConversation c : own.values()) {
                    if (c.listed) {
                        list.add(c);
                    }
                }
            }
            Collections.sort(list, new Comparator<TIMConversation>() {
                @Override
                public int compare(TIMConversation a, TIMConversation b) {
                    long ta = a.lastMessageTime();
                    long tb = b.lastMessageTime();
                    return ta == tb ? 0 : (ta > tb ? -1 : 1);
                }
            });
            return list;
        }
    }

    public long getConversationCount() {
        return getConversionList().size();
    }

    /** The index-th entry of getConversionList, or null when there is none. */
    public TIMConversation getConversationByIndex(long index) {
        List<TIMConversation> list = getConversionList();
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get((int) index);
    }

    /** Takes the conversation off the list (its messages stay); false when it was not listed. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            TIMConversation c = findConversation(type, peer);
            if (c == null || !c.listed) {
                return false;
            }
            c.listed = false;
            return true;
        }
    }

    /** Takes the conversation off the list and drops its messages; false when it was not listed. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        synchronized (LOCK) {
            TIMConversation c = findConversation(type, peer);
            if (c == null || !c.listed) {
                return false;
            }
            c.listed = false;
            c.messages.clear();
            return true;
        }
    }

    static String currentUser() {
        synchronized (LOCK) {
            return loginUser;
        }
    }

    private static TIMConversation findConversation(TIMConversationType type, String peer) {
        if (loginUser == null || type == null || peer == null) {
            return null;
        }
        Map<String, TIMConversation> own = conversations.get(loginUser);
        return own == null ? null : own.get(type.name() + "/" + peer);
    }

    private static TIMConversation conversationOf(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = conversations.get(owner);
        if (own == null) {
            own = new HashMap<String, TIMConversation>();
            conversations.put(owner, own);
        }
        String key = type.name() + "/" + peer;
        TIMConversation c = own.get(key);
        if (c == null) {
            c = new TIMConversation(owner, type, peer);
            own.put(key, c);
        }
        return c;
    }

    /**
     * Stores msg in the sender's conversation and a copy in the peer's, then reports the sent
     * message and hands the copy to the peer's message listeners.
     */
    void send(TIMConversation conversation, final TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        final TIMMessage copy;
        final List<TIMMessageListener> targets = new ArrayList<TIMMessageListener>();
        synchronized (LOCK) {
            String me = loginUser;
            if (me == null || !me.equals(conversation.getOwner())) {
                postValueError(callback, ERR_NOT_LOGGED_IN, "not signed in as the owner of this conversation");
                return;
            }
            if (msg == null || msg.getElementCount() == 0) {
                postValueError(callback, ERR_INVALID_PARAMETERS, "the message has no element");
                return;
            }
            if (msg.status() != TIMMessageStatus.Sending) {
                postValueError(callback, ERR_INVALID_PARAMETERS, "the message was already sent");
                return;
            }
            String peer = conversation.getPeer();
            if (conversation.getType() != TIMConversationType.C2C || peer.length() == 0) {
                postValueError(callback, ERR_INVALID_PARAMETERS, "only one-to-one (C2C) messages to a peer can be sent");
                return;
            }
            messageSeq++;
            msg.markSent(conversation, me, System.currentTimeMillis() / 1000, me + "-" + messageSeq);
            conversation.messages.add(msg);
            conversation.listed = true;
            TIMConversation received = conversationOf(peer, TIMConversationType.C2C, me);
            if (received != conversation) {
                copy = msg.copyReceived(received);
                received.messages.add(copy);
                received.listed = true;
                for (ListenerEntry e : messageListeners) {
                    if (e.owner != null ? e.owner.equals(peer) : peer.equals(loginUser)) {
                        targets.add(e.listener);
                    }
                }
            } else {
                copy = null;
            }
        }
        postValue(callback, msg);
        if (copy != null && !targets.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    List<TIMMessage> list = new ArrayList<TIMMessage>();
                    list.add(copy);
                    for (TIMMessageListener l : targets) {
                        if (l.onNewMessages(list)) {
                            break;
                        }
                    }
                }
            });
        }
    }

    void history(TIMConversation conversation, int count, TIMMessage lastMsg,
                 TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> result = new ArrayList<TIMMessage>();
        synchronized (LOCK) {
            List<TIMMessage> all = conversation.messages;
            int end = all.size();
            if (lastMsg != null) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i) == lastMsg) {
                        end = i;
                        break;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(all.get(i));
            }
        }
        postValue(callback, result);
    }

    static void post(Runnable r) {
        synchronized (LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }

    static void postSuccess(final TIMCallBack callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    static void postError(final TIMCallBack callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    static <T> void postValue(final TIMValueCallBack<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    static void postValueError(final TIMValueCallBack<?> callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }
}
