/*
 * Draws a list of strings as a wheel around the selected index, moves that index as the finger
 * drags, and reports it on release. Touch moves build up a pixel offset. Each half row crossed
 * becomes one step of selected, and the remainder shifts the drawn rows. setData and setDefault
 * clamp the index into the data. Drawing covers seven rows around the selection, so rows partly
 * visible at the edges are filled.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * A vertical picker wheel: five rows visible, the middle one is the selection. Dragging moves
 * the selection row by row; [loop] lets it wrap around the ends.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var data: List<String> = emptyList()
    private var selected = 0
    private var offset = 0f
    private var lastY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }
    /**
     * The row pitch follows the text size: 16sp at density 2 is 32px, so rows are 76.8px apart.
     */
    private val itemHeight get() = paint.textSize * 2.4f
    var loop = false
    var onSelected: ((Int) -> Unit)? = null

    fun setData(list: List<String>?) {
        data = list ?: emptyList()
        // Keeps the old selection where it still fits; an empty list clamps it to 0.
        selected = selected.coerceIn(0, Math.max(data.size - 1, 0))
        invalidate()
    }

    fun setDefault(index: Int) {
        selected = index.coerceIn(0, Math.max(data.size - 1, 0))
        // Drops any leftover drag offset so the chosen row is drawn centred.
        offset = 0f
        invalidate()
    }

    fun getSelected(): Int = selected

    fun getSelectedText(): String = data.getOrNull(selected) ?: ""

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height the view asks for five rows, e.g. 384px at 76.8px per row.
            setMeasuredDimension(measuredWidth, (itemHeight * 5).toInt())
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (data.isEmpty()) return
        val center = height / 2f
        paint.color = Color.parseColor("#E1E1E1")
        canvas.drawLine(0f, center - itemHeight / 2, width.toFloat(), center - itemHeight / 2, paint)
        canvas.drawLine(0f, center + itemHeight / 2, width.toFloat(), center + itemHeight / 2, paint)
        // Ascent is negative, so half of ascent plus descent is how far the text's middle sits
        // from the baseline; subtracting it centres each string on its row.
        val baseline = (paint.descent() + paint.ascent()) / 2
        for (i in -3..3) {
            var index = selected + i
            // With loop the index wraps, e.g. selected 0 and i -1 over 10 items draws item 9;
            // without loop, rows past either end stay blank.
            if (loop) index = Math.floorMod(index, data.size) else if (index !in data.indices) continue
            paint.color = Color.parseColor(if (i == 0) "#1B1B1B" else "#999999")
            canvas.drawText(data[index], width / 2f, center + i * itemHeight + offset - baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                // Keeps a scrolling parent from taking the drag away from the wheel.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                // Each half row dragged down moves the selection one up and takes a full row off
                // the offset, e.g. offset 50 with 76.8px rows gives one step and -26.8; the first
                // row stops this unless loop is on.
                while (offset > itemHeight / 2 && (loop || selected > 0)) {
                    selected = step(-1); offset -= itemHeight
                }
                while (offset < -itemHeight / 2 && (loop || selected < data.size - 1)) {
                    selected = step(1); offset += itemHeight
                }
                // This only bites at an end of a non-looping list, where it holds the rows within
                // half a row.
                offset = offset.coerceIn(-itemHeight / 2, itemHeight / 2)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The offset snaps back to 0 without animation, and the selection is reported on
                // every release, even when it did not change.
                offset = 0f
                invalidate()
                if (data.isNotEmpty()) onSelected?.invoke(selected)
            }
        }
        // Claims every event so the gesture stays with this view.
        return true
    }

    /**
     * floorMod wraps both ways, e.g. 0 + -1 over 10 items gives 9; with no data the result stays
     * 0.
     */
    private fun step(delta: Int) = if (data.isEmpty()) 0 else Math.floorMod(selected + delta, data.size)
}
