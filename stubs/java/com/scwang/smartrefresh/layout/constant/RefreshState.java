// Stand-in for the SmartRefreshLayout (v1) library's RefreshState, which no registry serves in the
// package the app uses: the states of the stand-in SmartRefreshLayout.
package com.scwang.smartrefresh.layout.constant;

/**
 * Lacks the library's release, cancel and finish states.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    Refreshing,
    Loading
}
