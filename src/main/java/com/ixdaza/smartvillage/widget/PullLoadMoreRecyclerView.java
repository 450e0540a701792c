/*
 * Wraps a RecyclerView in a SwipeRefreshLayout, both built in code. Two flags guard the listener:
 * isLoadMore is raised when the list reaches its end, and isRefresh is set by the caller.
 * setPullLoadMoreCompleted clears both flags and the spinner, and it is the only way to let
 * load-more fire again.
 */
package com.ixdaza.smartvillage.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A RecyclerView inside a SwipeRefreshLayout: pulling down asks the listener to refresh,
 * scrolling to the last row asks it to load more (when enabled). Callers report the end of
 * either with setPullLoadMoreCompleted().
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Starts true, so load-more is on until it is disabled.
     */
    private boolean pushRefreshEnable = true;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutOnRefresh(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires only on a downward scroll that reaches the bottom, while load-more is
                // enabled, nothing is in progress and a listener is set.
                if (dy > 0 && pushRefreshEnable && !isRefresh && !isLoadMore && listener != null
                        && !view.canScrollVertically(1)) {
                    // The flag is raised before the call, so further scroll events cannot fire
                    // again until setPullLoadMoreCompleted.
                    isLoadMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        // A RecyclerView shows no rows without a layout manager, and only this method sets one
        // here.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Whether scrolling to the end loads more rows. */
    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        // The scroll guard reads this flag; refresh() itself does not raise it.
        isRefresh = refresh;
    }

    /** Called by the pull-down gesture. */
    public void refresh() {
        if (listener != null) {
            listener.onRefresh();
        } else {
            // Without a listener the spinner is stopped at once.
            setPullLoadMoreCompleted();
        }
    }

    /** Ends a refresh or load-more in progress. */
    public void setPullLoadMoreCompleted() {
        // Both flags are cleared, whichever one was in progress.
        isRefresh = false;
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }
}
