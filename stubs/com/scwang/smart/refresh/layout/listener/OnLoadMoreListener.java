// Stand-in for SmartRefreshLayout's load-more listener (an AAR).
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    /** The list was dragged up at its end. */
    void onLoadMore(RefreshLayout refreshLayout);
}
