// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.listener.OnRefreshListener):
// called when the content is pulled down past its top.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
