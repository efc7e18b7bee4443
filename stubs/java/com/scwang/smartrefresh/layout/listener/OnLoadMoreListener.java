// Stand-in for the SmartRefreshLayout (v1) library's OnLoadMoreListener, which no registry serves
// in the package the app uses: called when loading of the next page starts.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
