/*
 * Fetches the pending friend requests from the IM friendship manager. The first item and the list
 * size reach the view through the asynchronous SDK callback. Failures are only logged, and an
 * empty list reports nothing, so the view keeps what it showed before.
 */
package com.norvonix.parent.presenter;

import com.norvonix.parent.common.util.L;
import com.norvonix.parent.listener.FriendshipMessageView;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.List;

/** Tells the view about the latest friend request, with how many there are. */
public class FriendshipManagerPresenter {

    private static final String TAG = "FriendshipManagerPresenter";
    private final FriendshipMessageView view;

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        this.view = view;
    }

    public void getFriendshipLastMessage() {
        TIMFriendshipManager.getInstance().getFriendFutureList(new TIMValueCallBack<List<TIMFriendFutureItem>>() {
            @Override
            public void onError(int code, String desc) {
                L.e(TAG, "getFriendFutureList failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriendFutureItem> items) {
                // Nothing is sent for an empty list, so the view never gets a missing item or a
                // zero count. For three requests it gets items.get(0) and 3.
                if (!items.isEmpty()) {
                    view.onGetFriendshipLastMessage(items.get(0), items.size());
                }
            }
        });
    }
}
