/*
 * Base holder for booth rows. It caches child view lookups by id and holds the row position, the
 * booth list and the owning adapter. These must be set through setPosition or bindViewDa, and
 * setAdapter, before subclasses read them in bindViewData.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.ixdaza.smartvillage.adapter.booth.factory.Visitable;

import java.util.List;

/**
 * bindViewData 这个方法，是给ViewHolder绑定数据的。
 *
 * @param <T>
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected List<Visitable> booths;

    View mItemView;
    /**
     * Cache of child views keyed by view id, filled lazily by getView.
     */
    SparseArray<View> mViews;
    protected int position;
    protected MultiRecyclerAdapter multiRecyclerAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.mItemView = itemView;
        mViews = new SparseArray<>();
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that findViewById cannot find is stored as null, so the next call looks it up
        // again.
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public abstract void bindViewData(T element);

    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Despite the name, this only stores the position and the list; it binds no views.
     */
    public void bindViewDa(List<Visitable> booths, int position) {
        this.position = position;
        this.booths = booths;

    }

    public void setAdapter(MultiRecyclerAdapter multiRecyclerAdapter) {
        this.multiRecyclerAdapter = multiRecyclerAdapter;
    }


}
