// Stand-in for Tencent IM (old API) com.tencent.TIMRefreshListener: told when the signed-in
// user's conversations have been loaded (after each login) and when they change.
package com.tencent;

import java.util.List;

public interface TIMRefreshListener {

    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
