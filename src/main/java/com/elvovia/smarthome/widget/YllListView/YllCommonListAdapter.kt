/*
 * Smart-home names for the shared list adapter and its view holder.
 */
package com.elvovia.smarthome.widget.YllListView

typealias YllCommonListAdapter<T> = com.zendania.adapter.listview.CommonListAdapter<T>
typealias YllCommonViewListHolder = com.zendania.adapter.listview.CommonViewListHolder
