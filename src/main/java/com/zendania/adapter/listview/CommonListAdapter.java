/*
 * Base ListView adapter holding a List of items and one layout id. getView inflates a row when
 * there is no view to recycle and otherwise takes the holder stored in the view's tag. It then
 * lets the subclass fill the row through convert.
 */
package com.zendania.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView/GridView adapter whose rows all use one layout; subclasses fill a row in convert().
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    private final Context mAdapterContext;
    private final int mLayoutId;
    private List<T> mItems = new ArrayList<>();

    public CommonListAdapter(Context context, int layoutId) {
        this.mAdapterContext = context;
        this.mLayoutId = layoutId;
    }

    public abstract void convert(CommonViewListHolder viewHolder, T t, int position);

    public List<T> getDataList() {
        // This is the live list; after changing it, call notifyDataSetChanged so the view follows.
        return mItems;
    }

    /** Shows [dataList] (kept as given, not copied; null shows nothing). */
    public void setDataList(List<T> dataList) {
        mItems = dataList != null ? dataList : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against parent without attaching gives the row its layout params. A recycled
        // view must come from this adapter, because its tag is cast to the holder.
        CommonViewListHolder holder = convertView == null
                ? new CommonViewListHolder(LayoutInflater.from(mAdapterContext).inflate(mLayoutId, parent, false))
                : (CommonViewListHolder) convertView.getTag();
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
