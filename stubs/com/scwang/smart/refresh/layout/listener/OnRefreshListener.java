// Stand-in for SmartRefreshLayout's refresh listener (an AAR).
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** The list was dragged down from its top. */
    void onRefresh(RefreshLayout refreshLayout);
}
