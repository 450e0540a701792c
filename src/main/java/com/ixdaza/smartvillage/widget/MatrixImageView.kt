/*
 * Shows a picture that can be pinched and dragged. base fits the drawable centred and is rebuilt
 * on each frame or drawable change, which also resets zoom. zoom holds the user's scaling and
 * moving in view coordinates. apply composes the two, clamps the result and sets it as the image
 * matrix.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * An image viewer page: the picture is fitted to the view, can be pinched between 1x and 4x and
 * dragged while zoomed. Clicks and long clicks still reach the listeners.
 */
class MatrixImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private val base = Matrix()
    private val zoom = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // The factor is cut so that scale stays in 1..4: at 3.5 with a 1.5 pinch it becomes
            // 4/3.5, about 1.14.
            val factor = (scale * d.scaleFactor).coerceIn(1f, 4f) / scale
            scale *= factor
            zoom.postScale(factor, factor, d.focusX, d.focusY)
            apply()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        fit()
        return changed
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        fit()
    }

    /** Fits the drawable centred in the view and drops any zoom. */
    private fun fit() {
        val d = drawable ?: return
        // Before layout, or for a drawable without an intrinsic size, nothing is fitted.
        if (width == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        base.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        zoom.reset()
        scale = 1f
        apply()
    }

    /** Keeps the zoomed picture over the view (no empty margin when it is larger). */
    private fun apply() {
        val d = drawable ?: return
        val m = Matrix(base).apply { postConcat(zoom) }
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        m.mapRect(rect)
        // A narrower picture is centred, and a wider one has its edges pulled to the view's edges:
        // a view 1000 px wide with picture edges at -1200 and 800 moves the picture 200 px right.
        val dx = if (rect.width() <= width) width / 2f - rect.centerX() else Math.min(0f, -rect.left).coerceAtLeast(width - rect.right)
        val dy = if (rect.height() <= height) height / 2f - rect.centerY() else Math.min(0f, -rect.top).coerceAtLeast(height - rect.bottom)
        // The correction also goes into zoom, so later gestures start from the clamped place.
        zoom.postTranslate(dx, dy)
        m.postTranslate(dx, dy)
        imageMatrix = m
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_MOVE && scale > 1f && !detector.isInProgress) {
            zoom.postTranslate(event.x - lastX, event.y - lastY)
            apply()
        }
        // These are updated on every event, including the first touch, so a drag moves by the
        // distance since the last event.
        lastX = event.x
        lastY = event.y
        // While the picture is zoomed, the parent is told not to take over the drag.
        if (scale > 1f) parent?.requestDisallowInterceptTouchEvent(true)
        super.onTouchEvent(event)
        return true
    }
}
