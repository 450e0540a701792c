package com.elvovia.smarthome.util

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Description:跳转页面帮助类
 */
object YllActivityHelper{
    /**
     * 跳转新页面
     * @param context 上下文
     * @param activity 即将跳转的页面
     */
    fun startNewActivity(context:Context,activity:Class<*>){
        val intent = Intent(context, activity)
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 跳转新页面并传值
     * @param context 上下文
     * @param activity 即将跳转的页面
     * @param bundle 传递的数据
     */
    fun startNewActivity(context:Context, activity:Class<*>, bundle: Bundle){
        val intent = Intent(context, activity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The bundle is nested under the "data" key, so the target must read it with
        // getBundleExtra("data"), not from its own extras.
        intent.putExtra("data", bundle)
        context.startActivity(intent)
    }
}
