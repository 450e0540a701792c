/*
 * Reports whether a call comes within a delay of the previous one (1000 ms by default). Both
 * overloads read and overwrite one shared timestamp, which starts at -1, so the first call returns
 * false.
 */
package com.elvovia.smarthome.util

//防止多次点击快速跳转方法
object YllFastClickUtil{
    private var lastClickTime: Long = -1L
    private var minClickDelayTime = 1000L

    fun isFastClick(): Boolean{
        val currentTime = System.currentTimeMillis()
        val isFastClick = (currentTime - lastClickTime) <= minClickDelayTime
        lastClickTime = currentTime
        return isFastClick
    }

    fun isFastClick(delayTime: Long): Boolean{
        val currentTime = System.currentTimeMillis()
        val isFastClick = (currentTime - lastClickTime) <= delayTime
        lastClickTime = currentTime
        return isFastClick
    }
}
