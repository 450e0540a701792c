/*
 * Runs a countdown for a verification code and reports start, each remaining value and end to one
 * listener. start resets count and arms a QTimer whose callback reports the count, decrements it
 * and re-arms with after(1000) until count reaches 0. It then resets count, cancels and reports
 * the end. With the default 60, values from 60 down to 0 are reported, 61 callbacks in all.
 */
package com.ixdaza.smartvillage.util

class VerifyCodeTimerUtil {
    private var mQTimer: QTimer? = null
    private var count = 0
    private var listener: VerifyCodeListener? = null
    private var LE_VERIFY_TIME_OUT_DEFAULT = 60

    fun setVerifyCodeListener(listener: VerifyCodeListener) {
        this.listener = listener
    }

    /**
     * The new length is read when start runs, so it must be set before start to apply.
     */
    fun setVerifyCoedTimeOut(timeCount: Int) {
        this.LE_VERIFY_TIME_OUT_DEFAULT = timeCount
    }

    fun start() {
        listener?.onVerifyStart()

        // The QTimer and its callback are created once and reused by later start calls until
        // close.
        if (mQTimer == null) {
            mQTimer = QTimer({ _, _ ->
                if (listener != null) {
                    listener?.onVerifying(count.toString() + "")
                }
                if (count == 0) {
                    count = LE_VERIFY_TIME_OUT_DEFAULT
                    mQTimer!!.cancel()
                    listener?.onVerifyEnd()
                } else {
                    count--
                    mQTimer!!.after(1000)
                }
            }, 0)
        }

        // count is reset before arming, so restarting midway begins again from the full length.
        count = LE_VERIFY_TIME_OUT_DEFAULT
        mQTimer!!.after(0)
    }

    interface VerifyCodeListener {
        fun onVerifyStart()

        fun onVerifying(count: String)

        fun onVerifyEnd()
    }

    fun stop() {
        if (mQTimer != null) {
            mQTimer!!.cancel()
        }
        // The end is reported even if no countdown was running.
        listener?.onVerifyEnd()
    }

    fun close() {
        if (mQTimer != null) {
            mQTimer!!.close()
            mQTimer = null
        }
        // After close, a later start builds a new QTimer but reports nothing until a listener is
        // set again.
        listener = null
    }
}
