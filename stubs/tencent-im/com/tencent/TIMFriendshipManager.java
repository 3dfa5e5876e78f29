// Stand-in for Tencent IM (old API) com.tencent.TIMFriendshipManager: the signed-in user's nick
// name and face URL, and other users' profiles, kept in the stand-in for the life of the JVM.
// There are no friend requests in the stand-in, so the future-friend list is always empty.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    /** Identifier to {nick name, face URL}; guarded by TIMManager.LOCK. */
    private static final Map<String, String[]> profiles = new HashMap<String, String[]>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void setNickName(String nickName, TIMCallBack callback) {
        setOwn(0, nickName, callback);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callback) {
        setOwn(1, faceUrl, callback);
    }

    /**
     * One profile per distinct non-empty identifier asked for, in the order asked. A user who never
     * set a nick name or face URL gets "" for it.
     */
    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> callback) {
        if (TIMManager.currentUser() == null) {
            TIMManager.postValueError(callback, TIMManager.ERR_NOT_LOGGED_IN, "not signed in");
            return;
        }
        if (users == null) {
            TIMManager.postValueError(callback, TIMManager.ERR_INVALID_PARAMETERS, "no user list");
            return;
        }
        List<TIMUserProfile> result = new ArrayList<TIMUserProfile>();
        synchronized (TIMManager.LOCK) {
            for (String id : new LinkedHashSet<String>(users)) {
                if (id == null || id.length() == 0) {
                    continue;
                }
                String[] p = profiles.get(id);
                result.add(new TIMUserProfile(id, p == null ? "" : p[0], p == null ? "" : p[1]));
            }
        }
        TIMManager.postValue(callback, result);
    }

    /** Friend requests sent to or by the signed-in user, newest first: none exist in the stand-in. */
    public void getFriendFutureList(TIMValueCallBack<List<TIMFriendFutureItem>> callback) {
        if (TIMManager.currentUser() == null) {
            TIMManager.postValueError(callback, TIMManager.ERR_NOT_LOGGED_IN, "not signed in");
            return;
        }
        TIMManager.postValue(callback, new ArrayList<TIMFriendFutureItem>());
    }

    static void ensureProfile(String identifier) {
        synchronized (TIMManager.LOCK) {
            if (!profiles.containsKey(identifier)) {
                profiles.put(identifier, new String[] {"", ""});
            }
        }
    }

    private void setOwn(int field, String value, TIMCallBack callback) {
        String me = TIMManager.currentUser();
        if (me == null) {
            TIMManager.postError(callback, TIMManager.ERR_NOT_LOGGED_IN, "not signed in");
            return;
        }
        synchronized (TIMManager.LOCK) {
            String[] p = profiles.get(me);
            if (p == null) {
                p = new String[] {"", ""};
                profiles.put(me, p);
            }
            p[field] = value == null ? "" : value;
        }
        TIMManager.postSuccess(callback);
    }
}
