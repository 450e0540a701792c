/*
 * Starts a refresh of PullLoadMoreRecyclerView only when it is not already refreshing, setting
 * isRefresh first so repeated swipes are ignored.
 */
package com.ixdaza.smartvillage.widget

import android.support.v4.widget.SwipeRefreshLayout

class SwipeRefreshLayoutOnRefresh(private val mPullLoadMoreRecyclerView: PullLoadMoreRecyclerView) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        if (!mPullLoadMoreRecyclerView.isRefresh) {
            mPullLoadMoreRecyclerView.isRefresh = true
            mPullLoadMoreRecyclerView.refresh()
        }
    }
}
