/*
 * Base for ListView and GridView adapters backed by a List; subclasses supply only getView. A null
 * list counts as empty: getCount returns 0 and getItem returns null.
 */
package com.ixdaza.smartvillage.adapter.booth.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以List为数据源的列表适配器基类
 *
 * @param <T>
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    public int getCount() {
        if (mList != null)
            return mList.size();
        return 0;
    }

    public T getItem(int position) {
        if (mList == null)
            return null;
        return mList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the index, so ids shift when items are inserted or removed.
        return position;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        // Keeps the caller's list reference rather than a copy. Later changes made to that list
        // need another notify call to show.
        mList = list;
        notifyDataSetChanged();
    }

    public void setList(T[] array) {
        // Copies the array into a new list; a null array throws NullPointerException when its
        // length is read.
        List<T> list = new ArrayList<T>(array.length);
        for (T t : array) {
            list.add(t);
        }
        setList(list);
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
