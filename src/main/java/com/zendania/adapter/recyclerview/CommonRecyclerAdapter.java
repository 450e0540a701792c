/*
 * Base RecyclerView adapter holding a List of items. onCreateViewHolder inflates the layout that
 * getLayoutRes(viewType) names into a CommonRecyclerViewHolder. onBindViewHolder passes that
 * holder, the item and its position to the subclass's convert.
 */
package com.zendania.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are filled in convert(). The row layout is the one given to
 * the constructor, or what getLayoutRes(viewType) answers in a subclass.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {
    private final Context mAdapterContext;
    private final int mLayoutId;
    private List<T> mItems = new ArrayList<>();

    public CommonRecyclerAdapter(Context context) {
        // This leaves the layout id at 0, so a subclass using this constructor must override
        // getLayoutRes; inflating 0 throws Resources.NotFoundException.
        this(context, 0);
    }

    public CommonRecyclerAdapter(Context context, int layoutId) {
        this.mAdapterContext = context;
        this.mLayoutId = layoutId;
    }

    public abstract void convert(CommonRecyclerViewHolder holder, T t, int position);

    public int getLayoutRes(int viewType) {
        // viewType stays 0 unless a subclass overrides getItemViewType, and by default every type
        // gets the same layout.
        return mLayoutId;
    }

    public Context getMContext() {
        return mAdapterContext;
    }

    public List<T> getDataList() {
        return mItems;
    }

    /** Shows [dataList] (kept as given, not copied; null shows nothing). */
    public void setDataList(List<T> dataList) {
        mItems = dataList != null ? dataList : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not the one passed to the constructor, although
        // getMContext still returns that one.
        return new CommonRecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutRes(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        convert(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
