/*
 * Delays one callback through a Handler bound to the thread that created the timer. Each cancel
 * raises lastWhat, so messages sent earlier are ignored when they arrive. after() restarts the
 * countdown.
 */
package com.ixdaza.smartvillage.util

import android.os.Handler

class QTimer
{
    interface QTimerCallBack
    {
        fun handleTimerCallBack(obj: Any, handler: QTimer)
    }

    private var isRun = false

    private var obj: Int = 0

    private var lastWhat = 0
    private var callBack: ((Int, QTimer) -> Unit)? = null

    // Only the most recently scheduled message (matching lastWhat) triggers the callback
    private val handler: Handler = object : Handler(Handler.Callback { message ->
        if (message.what == lastWhat)
        {
            if (callBack != null)
            {
                callBack!!(obj, this)
            }
        }
        true
    })
    {
    }

    constructor(callBack: ((Int, QTimer) -> Unit)?, obj: Any)
    {
        this.callBack = callBack
        // The cast throws ClassCastException unless obj is an Int.
        this.obj = obj as Int
    }

    fun setRun(isRun: Boolean)
    {
        this.isRun = isRun
    }

    fun isRun(): Boolean
    {
        // True only while the delay started by the latest after() has neither fired nor been
        // cancelled.
        var hasMess: Boolean = handler.hasMessages(lastWhat)
        return hasMess
    }

    fun cancel()
    {
        handler.removeMessages(lastWhat)
        lastWhat++
    }

    fun close()
    {
        cancel()
        handler.removeCallbacksAndMessages(null)
        // With the callback dropped, a message posted by a later after() arrives but runs nothing.
        this.callBack = null
    }

    fun after(delay: Long)
    {
        cancel()
        handler.sendEmptyMessageDelayed(lastWhat, delay)
    }
}
