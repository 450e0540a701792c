/*
 * Draws a pill-shaped bar whose pixel width is set directly, up to the view's own width.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * A rounded bar of a given pixel width, filled left to right with a colour gradient.
 */
class GradientProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var barWidth = 0
    private var startColor = 0
    private var endColor = 0

    fun setProgress(width: Int, startColor: Int, endColor: Int) {
        barWidth = width
        this.startColor = startColor
        this.endColor = endColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A larger width is clipped to the view's width, and zero or less draws nothing.
        val w = Math.min(barWidth, width).toFloat()
        if (w <= 0) return
        // The gradient spans only the filled part, so both end colours show at any width.
        paint.shader = LinearGradient(0f, 0f, w, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        // A corner radius of half the height gives round ends.
        val r = height / 2f
        canvas.drawRoundRect(RectF(0f, 0f, w, height.toFloat()), r, r, paint)
    }
}
