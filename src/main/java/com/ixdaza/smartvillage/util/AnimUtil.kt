package com.ixdaza.smartvillage.util

import android.animation.ValueAnimator

/**
 * Runs a float ValueAnimator and reports each frame's value to the listeners added.
 */
class AnimUtil {
    private var animator: ValueAnimator? = null

    interface UpdateListener {
        fun progress(progress: Float)
    }

    /** Starts animating from [from] to [to] over [duration] ms, replacing a running animation. */
    fun setValueAnimator(from: Float, to: Float, duration: Long) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(from, to).also {
            it.duration = duration
            it.start()
        }
    }

    fun addUpdateListener(listener: UpdateListener) {
        animator?.addUpdateListener { listener.progress(it.animatedValue as Float) }
    }
}
