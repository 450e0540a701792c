/*
 * Applies one setup to an XRecyclerView: a vertical staggered grid with the given column count,
 * pull-to-refresh and load-more switched by the flags, no item animations and fixed progress
 * styles.
 */
package com.ixdaza.smartvillage.util;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class XRecyclerViewUtil {

    /**
     * @param xrecScenes    XRecyclerView
     * @param spanCount     列数
     * @param LoadingMore   是否支持加载更多
     * @param pullRefresh   是否支持刷新
     * @param mRefreshStyle 刷新风格（未使用）
     */
    public static void setXRecyclerViewAttribute(XRecyclerView xrecScenes, int spanCount, boolean LoadingMore, boolean pullRefresh, int mRefreshStyle) {
        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        layout.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items where they were laid out instead of moving them to fill
        // gaps between columns.
        layout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        xrecScenes.setLayoutManager(layout);
        xrecScenes.setPullRefreshEnabled(pullRefresh); //是否支持下拉刷新
        xrecScenes.setLoadingMoreEnabled(LoadingMore);//是否支持加载更多
        xrecScenes.setHasFixedSize(false);
        xrecScenes.setItemAnimator(null);
        //风格
        xrecScenes.setRefreshProgressStyle(5);
        xrecScenes.setLoadingMoreProgressStyle(2);
    }
}
