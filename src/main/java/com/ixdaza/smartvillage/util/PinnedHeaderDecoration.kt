/*
 * Draws a pinned section header over a RecyclerView. Each draw walks back from the first visible
 * item to the nearest registered header and keeps one view holder for the current header type. It
 * rebinds and lays that holder out only when the header position changes, and lifts it as the next
 * visible header arrives.
 */
package com.ixdaza.smartvillage.util

import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

/**
 * Keeps a copy of the current section header drawn at the top of the list. Headers are the items
 * whose view type was registered and whose creator answers true; the next header pushes the
 * pinned one up as it arrives.
 */
class PinnedHeaderDecoration : RecyclerView.ItemDecoration() {
    interface PinnedHeaderCreator {
        fun create(parent: RecyclerView, adapterPosition: Int): Boolean
    }

    private val creators = SparseArray<PinnedHeaderCreator>()
    private var header: RecyclerView.ViewHolder? = null
    private var headerPosition = RecyclerView.NO_POSITION

    fun registerTypePinnedHeader(viewType: Int, creator: PinnedHeaderCreator) {
        creators.put(viewType, creator)
    }

    private fun isPinned(parent: RecyclerView, adapter: RecyclerView.Adapter<*>, position: Int) =
        position in 0 until adapter.itemCount &&
            creators.get(adapter.getItemViewType(position))?.create(parent, position) == true

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        @Suppress("UNCHECKED_CAST")
        val adapter = parent.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return
        if (parent.childCount == 0) return
        var position = parent.getChildAdapterPosition(parent.getChildAt(0))
        // A child with no adapter position gives -1, which skips the loop and ends the draw.
        while (position >= 0 && !isPinned(parent, adapter, position)) position--
        if (position < 0) return

        val type = adapter.getItemViewType(position)
        // The cached holder is reused while the type matches. A new holder clears headerPosition,
        // so the bind below runs.
        val holder = header?.takeIf { it.itemViewType == type } ?: adapter.createViewHolder(parent, type).also {
            header = it
            headerPosition = RecyclerView.NO_POSITION
        }
        val view = holder.itemView
        if (headerPosition != position) {
            adapter.bindViewHolder(holder, position)
            headerPosition = position
            // The width is fixed to the list's inner width; the height is whatever the bound
            // header asks for.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.width - parent.paddingLeft - parent.paddingRight, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }

        var offset = 0
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isPinned(parent, adapter, parent.getChildAdapterPosition(child))) {
                // Only the first header below the top matters: a 60 px pinned header with the next
                // header at top 40 is drawn at offset -20.
                if (child.top < view.height) offset = child.top - view.height
                break
            }
        }
        c.save()
        c.translate(parent.paddingLeft.toFloat(), (parent.paddingTop + offset).toFloat())
        view.draw(c)
        c.restore()
    }
}
