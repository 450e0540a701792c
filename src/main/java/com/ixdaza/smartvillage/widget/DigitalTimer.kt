/*
 * Displays a running elapsed time. A posted tick repaints from the realtime clock once a second.
 * Stop and detach halt the ticks, and elapsed keeps the last value shown, so start resumes from
 * it.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView

/**
 * Shows the time elapsed since start() as "mm:ss" (or "h:mm:ss"), updated every second.
 */
class DigitalTimer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var base = 0L
    private var elapsed = 0L
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            show(SystemClock.elapsedRealtime() - base)
            postDelayed(this, 1000)
        }
    }

    init {
        show(0)
    }

    private fun show(millis: Long) {
        elapsed = millis
        val s = millis / 1000
        // Hours appear only from 3600 s: 3725 s shows 1:02:05 and 59 s shows 00:59.
        text = if (s >= 3600) String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format("%02d:%02d", s / 60, s % 60)
    }

    fun start() {
        if (running) return
        running = true
        // Shifting the base back by elapsed makes the timer resume: stopped at 01:05, a new start
        // first shows 01:05 again.
        base = SystemClock.elapsedRealtime() - elapsed
        post(tick)
    }

    fun stop() {
        running = false
        removeCallbacks(tick)
    }

    fun reset() {
        stop()
        show(0)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        running = false
        super.onDetachedFromWindow()
    }
}
