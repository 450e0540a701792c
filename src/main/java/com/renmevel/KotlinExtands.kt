/*
 * Gathers shared helpers for short toasts from fragments, activities and plain contexts, logging
 * tagged with the caller's class, tinting the support action bar's back arrow, and setting the
 * status bar color and icon theme. The helpers are independent and keep no state. Each call
 * touches only the receiver's window or action bar, or the system toast and log services.
 */
package com.renmevel

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Toast

import com.facecore.bh.R

/**
 * 保存工程中的通用扩展方法
 */

//region MAIN

/**
 * 提示一条消息
 * @receiver Fragment
 * @param msgId Int
 */
fun Fragment.showMsg(msgId: Int) = Toast.makeText(this.activity, msgId, Toast.LENGTH_SHORT).show()

/**
 * 提示一条消息
 * @receiver Fragment
 * @param msg String
 */
fun Fragment.showMsg(msg: String) = Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show()

/**
 * 提示一条消息
 * @receiver AppCompatActivity
 * @param msgId Int
 */
fun AppCompatActivity.showToastMsg(msgId: Int) = Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show()

/**
 * 提示一条消息
 * @receiver AppCompatActivity
 * @param msg String
 */
fun AppCompatActivity.showToastMsg(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

/**
 * 提示一条消息
 * @receiver Activity
 * @param msgId Int
 */
fun Activity.showToastMsg(msgId: Int) = Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show()

/**
 * 提示一条消息
 * @receiver Activity
 * @param msg String
 */
fun Activity.showToastMsg(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

/**
 * Serves callers that hold only a Context, using the same short duration as the extensions above.
 */
fun showToastMsg(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

fun showToastMsg(context: Context, msgId: Int) = Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show()
//endregion

//region LogUtils

/**
 * 打印日志 基于 Log 封装一层
 * @receiver Any
 */
fun Any.LOGE(msg: String) { Log.e(this::class.simpleName, msg) }
/**
 * Each level uses the receiver's runtime class simple name as the tag, so identical calls from
 * different classes log under different tags.
 */
fun Any.LOGW(msg: String) { Log.w(this::class.simpleName, msg) }
fun Any.LOGI(msg: String) { Log.i(this::class.simpleName, msg) }
fun Any.LOGD(msg: String) { Log.d(this::class.simpleName, msg) }
fun Any.LOGV(msg: String) { Log.v(this::class.simpleName, msg) }
//endregion

//region 设置Toolbar的简单扩展方式
fun AppCompatActivity.setToolbarLightTheme() {
    // The stock back arrow is set without a tint, for light toolbars.
    ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).let {
        supportActionBar?.setHomeAsUpIndicator(it)
    }
}

fun AppCompatActivity.setToolbarDarkTheme() {
    // Inside apply, this is the drawable, so the activity is reached through the labeled this.
    // SRC_ATOP keeps the arrow's shape but paints it white for dark toolbars.
    ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material)?.apply {
        setColorFilter(ContextCompat.getColor(this@setToolbarDarkTheme, android.R.color.white),
                       PorterDuff.Mode.SRC_ATOP)
    }.let { supportActionBar?.setHomeAsUpIndicator(it) }
}
//endregion

//region 设置状态栏的颜色 及显示主题
fun AppCompatActivity.setStatusBarDarkTheme(color: Int = 0) {
    // Assigning rather than or-ing replaces every visibility flag. VISIBLE is zero, so this also
    // clears the light-status-bar flag and the icons turn light.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    // statusBarColor exists only from Lollipop on, and the default 0 is a fully transparent ARGB
    // color.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = color
    }
}

fun AppCompatActivity.setStatusBarLightTheme(color: Int = 0) {
    // Replaces all other visibility flags with the one asking for dark status bar icons, which the
    // platform honors from API 23.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = color
    }
}
//endregion
