/*
 * Adds gaps around items in a staggered-grid list, using each item's span index to split the space
 * between columns. Every item gets space below it; only two and three column layouts get side
 * offsets.
 */
package com.ixdaza.smartvillage.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels, as item offsets are pixel values.
     */
    private int space = 0;
    private int pos;
    private int spanCount;
    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast means this decoration only works with a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
        outRect.bottom = space;

        // With space 20, the left column gets 20 and 10, the right 10 and 20, so edges and middle
        // gaps are all 20.
        if(spanCount == 2) {
            if((layoutParams.getSpanIndex()%2)==0) {//左边的
                outRect.left = space;
                outRect.right = space / 2;
            }else {
                outRect.left = space/2;
                outRect.right = space;
            }
        }else if(spanCount == 3) {
            if(layoutParams.getSpanIndex()%3==0) {//左边的
                outRect.right = space / 2;
            }else if(layoutParams.getSpanIndex()%3==1) {
                outRect.left = space/2;
                outRect.right = space / 2;
                }else if(layoutParams.getSpanIndex()%3==2) {
                outRect.left = space/2;
            }
        }
    }
}
