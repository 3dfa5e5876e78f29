/*
 * Fetches the pending group requests from the IM group manager. The first item and the list size
 * reach the view through the asynchronous SDK callback. Failures are only logged, and an empty
 * list reports nothing, so the view keeps what it showed before.
 */
package com.norvonix.parent.presenter;

import com.norvonix.parent.common.util.L;
import com.norvonix.parent.listener.GroupManageMessageView;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMValueCallBack;

import java.util.List;

/** Tells the view about the latest group join request or invitation, with how many there are. */
public class GroupManagerPresenter {

    private static final String TAG = "GroupManagerPresenter";
    private final GroupManageMessageView view;

    public GroupManagerPresenter(GroupManageMessageView view) {
        this.view = view;
    }

    public void getGroupManageLastMessage() {
        TIMGroupManager.getInstance().getGroupPendencyList(new TIMValueCallBack<List<TIMGroupPendencyItem>>() {
            @Override
            public void onError(int code, String desc) {
                L.e(TAG, "getGroupPendencyList failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupPendencyItem> items) {
                // Nothing is sent for an empty list, so the view never gets a missing item or a
                // zero count. For two requests it gets items.get(0) and 2.
                if (!items.isEmpty()) {
                    view.onGetGroupManageLastMessage(items.get(0), items.size());
                }
            }
        });
    }
}
