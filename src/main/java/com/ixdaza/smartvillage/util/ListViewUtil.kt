/*
 * Computes and sets a fixed height for lists and grids, so that a scrolling parent shows every
 * row. Each row view is built fresh from the adapter and measured with no size limit, and only its
 * height is kept. The totals are written into the view's layout params.
 */
package com.ixdaza.smartvillage.util

import android.view.View
import android.widget.GridView
import android.widget.ListView

/**
 * Sizes a ListView or GridView placed inside a ScrollView to the full height of its rows.
 */
object ListViewUtil {
    private fun itemHeight(view: View?): Int {
        view ?: return 0
        // Both specs are unspecified, so the row reports the height it wants without any width
        // limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return view.measuredHeight
    }

    private fun setHeight(view: View, height: Int) {
        // A view that has no layout params yet is left unchanged.
        val params = view.layoutParams ?: return
        params.height = height
        view.layoutParams = params
    }

    /** Height = all rows + dividers + [extra] px. */
    @JvmStatic
    @JvmOverloads
    fun setListViewHeightBasedOnChildren(listView: ListView?, extra: Int = 0) {
        val adapter = listView?.adapter ?: return
        var total = 0
        for (i in 0 until adapter.count) total += itemHeight(adapter.getView(i, null, listView))
        // Dividers fall only between rows: three rows of 100 px, a 2 px divider and extra 10 give
        // 300 + 4 + 10 = 314. An empty adapter gives just extra.
        setHeight(listView, total + listView.dividerHeight * Math.max(adapter.count - 1, 0) + extra)
    }

    /** Sum of the row heights, each row as tall as its tallest cell, for [numColumns] columns. */
    private fun rowsHeight(gridView: GridView, numColumns: Int): Pair<Int, Int> {
        val adapter = gridView.adapter ?: return Pair(0, 0)
        // A column count below 1 counts as 1, so the loop always advances.
        val columns = Math.max(numColumns, 1)
        var total = 0
        var rows = 0
        var i = 0
        while (i < adapter.count) {
            var rowHeight = 0
            // Cells i to i+columns-1 form one row, and the last row may be short: 5 items in 2
            // columns make rows of 2, 2 and 1.
            for (j in i until Math.min(i + columns, adapter.count)) {
                rowHeight = Math.max(rowHeight, itemHeight(adapter.getView(j, null, gridView)))
            }
            total += rowHeight
            rows++
            i += columns
        }
        return Pair(total, rows)
    }

    /** Height = all rows of [numColumns] columns + [verticalSpacing] px between rows. */
    @JvmStatic
    fun setGridViewHeightBasedOnChildren(gridView: GridView?, numColumns: Int, verticalSpacing: Int) {
        gridView ?: return
        val (total, rows) = rowsHeight(gridView, numColumns)
        setHeight(gridView, total + verticalSpacing * Math.max(rows - 1, 0))
    }

    /** Height = all rows of [numColumns] columns + [extra] px once. */
    @JvmStatic
    fun setGridViewHeightBasedOnChildren2(gridView: GridView?, numColumns: Int, extra: Int) {
        gridView ?: return
        setHeight(gridView, rowsHeight(gridView, numColumns).first + extra)
    }
}
