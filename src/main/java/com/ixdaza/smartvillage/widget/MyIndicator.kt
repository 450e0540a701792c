/*
 * Draws a row of equal-width tab titles with an underline. A tap recolours the titles, moves the
 * underline and tells the listener. A host driving a pager feeds onPageScrolled so the underline
 * slides between titles, while the colours change only through setOnItemSelected.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of tab titles with an underline that follows the pager as it scrolls.
 */
class MyIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface OnSelectedListener {
        fun onSelected(index: Int)
    }

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#5B83F7") }
    private var listener: OnSelectedListener? = null
    private var position = 0
    private var positionOffset = 0f

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
    }

    fun setIndicatorItems(titles: List<String>?) {
        removeAllViews()
        titles?.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                textSize = 15f
                gravity = Gravity.CENTER
                setOnClickListener {
                    setOnItemSelected(index)
                    listener?.onSelected(index)
                }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // The first title starts selected; with no titles this only resets the underline.
        setOnItemSelected(0)
    }

    fun getItem(index: Int): View? = getChildAt(index)

    fun setOnSelectedListener(listener: OnSelectedListener?) {
        this.listener = listener
    }

    /** Highlights the title at [index] and moves the underline under it. */
    fun setOnItemSelected(index: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.setTextColor(Color.parseColor(if (i == index) "#1B1B1B" else "#999999"))
        }
        // Offset 0 puts the underline exactly under the title.
        onPageScrolled(index, 0f)
    }

    fun onPageScrolled(position: Int, positionOffset: Float) {
        this.position = position
        this.positionOffset = positionOffset
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The underline is drawn after the children, so it sits over them.
        super.dispatchDraw(canvas)
        if (childCount == 0) return
        val itemWidth = width.toFloat() / childCount
        val lineWidth = 20 * density
        // Width 1080 with 3 titles gives 360 px each. At density 3, the 60 px line at position 1
        // with offset 0.5 starts at 540 + 150 = 690.
        val left = (position + positionOffset) * itemWidth + (itemWidth - lineWidth) / 2
        // The line is 3 dp tall along the bottom edge, with corners of 1 dp.
        canvas.drawRoundRect(RectF(left, height - 3 * density, left + lineWidth, height.toFloat()), density, density, linePaint)
    }
}
