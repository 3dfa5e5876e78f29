// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout OnLoadmoreListener): called
// when the content is pulled up past its end.
package com.scwang.smartrefresh.layout.api;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
