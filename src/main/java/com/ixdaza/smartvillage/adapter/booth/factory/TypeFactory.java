/*
 * Contract that links a booth to its view type and a view type to its holder. createViewHolder
 * must accept every value that type() returns.
 */
package com.ixdaza.smartvillage.adapter.booth.factory;

import android.view.View;

import com.ixdaza.smartvillage.adapter.booth.bean.BoothBean;
import com.ixdaza.smartvillage.adapter.booth.viewholder.BaseViewHolder;

/**
 * createViewHolder 这个方法， 是创建ViewHolder。
 */


public interface TypeFactory {
    BaseViewHolder createViewHolder(int type, View view);

    int type(BoothBean booth);

}
