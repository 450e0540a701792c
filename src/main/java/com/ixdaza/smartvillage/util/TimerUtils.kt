/*
 * Counts seconds on a single background scheduled thread and reports the count to a listener
 * through a Handler bound to the creating thread's Looper. Each tick increments count and posts it
 * as Message.what. The handler calls the listener only when that value is a multiple of 30.
 * puseTimer toggles counting on and off, resetCount zeroes it, and stopTimer shuts the executor
 * down so that the next startTimer builds a new one.
 */
package com.ixdaza.smartvillage.util

import android.os.Handler
import android.os.Message
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * <pre>
 * @描述    : 定时器
 * <pre/>
 */

class TimerUtils/**
 * @param listener 计时回调，每30个周期回调一次当前计数
 */
(listener: TimerUtilsListener) {

    private var timerUtilsListener: TimerUtilsListener? = listener
    private var handler: Handler? = null
    private var timer: ScheduledExecutorService? = null    //定时器线程池
    private var timerTask: Runnable? = null// 计时器线程
    // Counting runs while this flag is true. It starts true, so counting begins at once, and
    // puseTimer flips it.
    private var isPause = true
    private var delay: Long = 1000    //定时器首次执行的延时时间
    private var period: Long = 1000    //定时器周期执行时间控制
    private var count = 0    //时间计数

    init {
        // The no-argument Handler takes the current thread's Looper, so the object must be created
        // on a thread that has one, such as the main thread.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // 更新UI
                if (msg.what % 30 == 0) {
                    // The listener gets the current field value, not msg.what, so it can be ahead
                    // of the tick that triggered it.
                    timerUtilsListener?.handler(count)
                }
            }
        }
    }

    /**
     * 定时器控制开关
     */
    fun puseTimer() {
        isPause = !isPause
    }

    fun resetCount() {
        count = 0
    }


    /**
     * 延时时间一秒执行一次
     */
    fun startTimer() {
        // The executor is rebuilt after stopTimer has shut it down, since a shut-down executor
        // refuses new tasks.
        if (timer == null || timer!!.isShutdown) {
            timer = Executors.newSingleThreadScheduledExecutor()
        }

        if (timerTask == null) {
            timerTask = object : Runnable {
                override fun run() {
                    try {
                        // Each run sleeps 1 s on top of the 1 s start delay, so the first count
                        // arrives about 2 s after start. Since the run takes as long as the
                        // period, later runs follow back to back about 1 s apart.
                        Thread.sleep(1000)
                        if (isPause) {
                            count++
                            sendMessage(count)
                        }
                    } catch (e: InterruptedException) {
                    }

                }
            }
        }
        if (timer != null && timerTask != null) {
        // Each call schedules the task again on the same executor. Calling startTimer twice
        // without stopTimer leaves two schedules both incrementing count.
        timer!!.scheduleAtFixedRate(timerTask!!, delay, period, TimeUnit.MILLISECONDS)    //参数：1,任务体 2,第一次执行的延时时间 3,隔多长时间执行一次（周期）
        }
    }

    /**
     * 销毁定时器
     */
    fun stopTimer() {
        if (timer != null) {
            // shutdown stops future runs. Clearing the field makes startTimer create a fresh
            // executor.
            timer!!.shutdown()
            timer = null
        }

        if (timerTask != null) {
            timerTask = null
        }
        count = 0
    }


    fun sendMessage(count: Int) {
        if (handler != null) {
            val message = Message.obtain()
            // The count travels in what, which the handler tests for multiples of 30.
            message.what = count
            handler?.sendMessage(message)
        }
    }


    interface TimerUtilsListener {
        fun handler(count: Int)
    }
}
