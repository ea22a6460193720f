// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: the states its layout passes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, PullDownCanceled, Refreshing,
    PullUpToLoad, ReleaseToLoad, PullUpCanceled, Loading;

    public boolean isOpening() {
        return this == Refreshing || this == Loading;
    }
}
