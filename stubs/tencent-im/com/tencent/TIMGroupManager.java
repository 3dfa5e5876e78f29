// Stand-in for Tencent IM (old API) com.tencent.TIMGroupManager: the stand-in has no groups, so
// the signed-in user's list of group join requests and invitations is always empty.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {

    private static final TIMGroupManager instance = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Group requests and invitations of the signed-in user, newest first. */
    public void getGroupPendencyList(TIMValueCallBack<List<TIMGroupPendencyItem>> callback) {
        if (TIMManager.currentUser() == null) {
            TIMManager.postValueError(callback, TIMManager.ERR_NOT_LOGGED_IN, "not signed in");
            return;
        }
        TIMManager.postValue(callback, new ArrayList<TIMGroupPendencyItem>());
    }
}
