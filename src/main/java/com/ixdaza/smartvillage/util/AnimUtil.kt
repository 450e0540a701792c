/*
 * Holds at most one animator at a time and a growing list of listeners that every animator started
 * here reports to.
 */
package com.ixdaza.smartvillage.util

import android.animation.ValueAnimator

/**
 * Runs a float ValueAnimator and reports each frame's value to the listeners added.
 */
class AnimUtil {
    private var animator: ValueAnimator? = null
    private val listeners = mutableListOf<UpdateListener>()

    interface UpdateListener {
        fun progress(progress: Float)
    }

    /** Starts animating from [from] to [to] over [duration] ms, replacing a running animation. */
    fun setValueAnimator(from: Float, to: Float, duration: Long) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(from, to).also {
            it.duration = duration
            // The listener list is read on each frame, so listeners added after start still get
            // the later frames.
            it.addUpdateListener { a -> listeners.forEach { l -> l.progress(a.animatedValue as Float) } }
            it.start()
        }
    }

    fun addUpdateListener(listener: UpdateListener) {
        // Listeners are never removed here, and adding one twice makes it run twice per frame.
        listeners.add(listener)
    }
}
