/*
 * Sets up an activity's status bar in three parts: whether the root content view fits system
 * windows, whether the bar's text and icons are dark, and the bar's background color. The SDK
 * level picks how each part is done. setStatusBar runs the three parts in that order.
 * setImageStatusBar instead lets content draw under a transparent bar. Dark text goes through
 * setStatusBarDarkTheme, which sends API 23+ to the platform flag and sends older devices to
 * reflection branches chosen by OSUtils. Below API 19, every method here except getStatusBarHeight
 * leaves the window unchanged.
 */
package com.zendania.common.widget.StatusBar

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.ixdaza.smartvillage.widget.StatusBar.OSUtils
import com.ixdaza.smartvillage.widget.StatusBar.SystemBarTintManager

/**
 * 状态栏设置工具类
 */
object StatusBarUtil {
    val TYPE_MIUI = 0
    val TYPE_FLYME = 1
    val TYPE_M = 3// 6.0

    /**
     * color may be an Int color, a String for Color.parseColor such as "#2AFC04", or anything else
     * including null, which falls back to white. A malformed String makes parseColor throw
     * IllegalArgumentException after the first two steps have already been applied.
     */
    fun setStatusBar(activity:Activity,isAddPadding:Boolean,isTextColor:Boolean,color: Any?){
        setRootViewFitsSystemWindows(activity,isAddPadding)
        // The Boolean result is ignored, so on devices with no matching branch the text color just
        // stays as it was.
        setStatusBarDarkTheme(activity,isTextColor)// true 字体主题为 黑色
        when(color){
            is Int -> setStatusBarColor(activity,color)
            is String -> setStatusBarColor(activity,Color.parseColor(color))
            else -> setStatusBarColor(activity,Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * 图片模式 默认 字体 白色。
     * 外层根布局 全屏铺底部，上边距 从状态栏底部开始。
     */
    fun setImageStatusBar(activity:Activity){
        // With false, the first content child is not inset below the status bar, so it can draw
        // underneath it once the bar is translucent.
        setRootViewFitsSystemWindows(activity,false)// 是否添加 一个与 系统栏一样高的 view？
        setTranslucentStatus(activity)// 把 状态栏透明，这样就可以看到 系统栏下边的 root view
    }

    /**
     * 当前布局 是否显示在根布局，如果不显示，就显示在 系统栏一样高的 view上
     * 设置根布局参数
     */
    private fun setRootViewFitsSystemWindows(activity:Activity,fitSystemWindows:Boolean){
        if (Build.VERSION.SDK_INT >= 19){// Android Kitkat 4.4
                // android.R.id.content holds the layout given to setContentView, and its first
                // child is the app's root view. If no content has been set yet, nothing changes.
                val decorView = (activity.findViewById(android.R.id.content) as ViewGroup)// 从固定的位置 找到 根布局
                if (decorView.childCount >0){
                    val content = decorView.getChildAt(0) as ViewGroup
                    content.fitsSystemWindows = fitSystemWindows// 是否添加 一个与 系统栏一样高的 view？
                }

        }
    }

    /**
     * 设置状态栏颜色。
     * 如果系统版本是 小于5.0的。再看系统版本是否 大于4.4的。
     * 如果 > 4.4。 在灰色状态栏上 覆盖 一个 同高度的 自定颜色的 view。
     */
    fun setStatusBarColor(activity:Activity,colorId:Int){
        // On 21+ the window paints the color itself. On 19–20 the bar is first made translucent,
        // then a SystemBarTintManager is enabled with colorId.
        if (Build.VERSION.SDK_INT >= 21){// Android Lollipop 5.0
            val window = activity.window
            window.statusBarColor = colorId
        }else if (Build.VERSION.SDK_INT >= 19){// Android Kitkat 4.4
                setTranslucentStatus(activity)
                val systemBarTintManager = SystemBarTintManager(activity)
                systemBarTintManager.setStatusBarTintEnabled(true)
                systemBarTintManager.setStatusBarTintColor(colorId)
        }
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setTranslucentStatus(activity:Activity){
        when{
            Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP -> {// 5.0
                val window = activity.window
                val decorView = window.decorView
                // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content extend behind the status bar.
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for statusBarColor to take effect.
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> {
                val window = activity.window
                val attributes = window.attributes
                // KitKat has no statusBarColor, so the translucent flag is ORed into the existing
                // flags. The attributes are then assigned back so the window applies the change.
                attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                window.attributes = attributes
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context):Int{
        // The framework dimen is looked up by name. If it is absent the id is 0 and the method
        // returns 0 instead of throwing.
        val id = context.resources.getIdentifier("status_bar_height","dimen","android")
        var statusBarHeight = 0
        if (id>0){
            statusBarHeight = context.resources.getDimensionPixelSize(id)
        }
        return statusBarHeight
    }

    /**
     * 设置 状态栏的字体主题。true 为黑色字体，false 为白色字体。
     */
    fun setStatusBarDarkTheme(activity:Activity,dark:Boolean): Boolean {
        // Returns true when a branch was chosen, not when it succeeded, because the helpers' own
        // results are dropped. API 23+ wins even on devices OSUtils would detect. On 19–22 with
        // neither OSUtils check true, the result is false.
        when{
            Build.VERSION.SDK_INT >= 19 -> {// Android Kitkat 4.4
                when{
                    Build.VERSION.SDK_INT >=23 -> {// 6.0
                        setStatusBarFontIconDark(activity,StatusBarType.TYPE_M,dark)
                    }
                    OSUtils.isMiui() -> {// ROM类型
                        setStatusBarFontIconDark(activity,StatusBarType.TYPE_MIUI,dark)
                    }
                    OSUtils.isFlyme() -> {
                        setStatusBarFontIconDark(activity,StatusBarType.TYPE_FLYME,dark)
                    }
                    else -> {
                        return false
                    }
                }
            } else -> return false
        }
        return true
    }

    /**
     *  设置状态栏 字体图标颜色颜色，6.0,MIUI,FlyMe
     */
    private fun setStatusBarFontIconDark(activity: Activity, type: StatusBarType, dark: Boolean): Boolean{
        // The when is exhaustive over the enum, so adding a constant forces a new branch here.
        return when(type){
            StatusBarType.TYPE_MIUI -> setMiuiUI(activity,dark)
            StatusBarType.TYPE_FLYME -> setFlymeUI(activity,dark)
            StatusBarType.TYPE_M -> setCommonUI(activity,dark)
        }
    }

    private fun setCommonUI(activity: Activity,dark: Boolean): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            val decorView = window.decorView
            decorView?.let {
                // Read-modify-write keeps the other visibility flags: dark=true sets only the
                // LIGHT_STATUS_BAR bit, and dark=false clears only that bit.
                var vis = decorView.systemUiVisibility
                vis =  if (dark)
                    vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR// 白色的状态栏上 黑色字体
                else
                    vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()//黑色的状态栏上 白色字体

                // The value is written only when it differs, avoiding a redundant update.
                if (decorView.systemUiVisibility != vis) {
                    decorView.systemUiVisibility = vis
                }
                return true
            }
        }
        return false
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为 Flyme 用户
     */
    private fun setFlymeUI(activity: Activity,dark: Boolean): Boolean {
        try {
            val window = activity.window
            val lp = window.attributes
            // Both members are read by reflection. Where they do not exist, getDeclaredField
            // throws NoSuchFieldException, which the catch handles, so the method returns false.
            val darkFlag = WindowManager.LayoutParams::class.java
                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java
                .getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // The constant is static, hence getInt(null). The per-window field is read from lp,
            // one bit is set or cleared, and lp is assigned back so the window applies it.
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            value = if (dark) {
                value or bit
            } else {
                value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            window.attributes = lp
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /*
    * 设置小米 rom 的 状态栏文字颜色
    * */
    private fun setMiuiUI(activity: Activity,dark: Boolean): Boolean {
        try {
            val window = activity.window
            val clazz = activity.window.javaClass
            // The flag comes from a nested LayoutParams class, and setExtraFlags is looked up on
            // the runtime Window class. Any missing class, field or method throws, and the method
            // returns false.
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val extraFlagField = clazz.getDeclaredMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            extraFlagField.isAccessible = true
            // For a static field, the object passed to getInt is ignored.
            val darkModeFlagValue = darkModeFlag.getInt(layoutParams)
            // The second argument is the same flag in both calls. Only the first argument differs:
            // the flag turns dark text on, and 0 turns it off.
            if (dark) {
                extraFlagField.invoke(window, darkModeFlagValue, darkModeFlagValue)//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlagValue)//清除黑色字体
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Example calls of both public entry points: a hex String color with root padding and dark
     * text, then image mode.
     */
    private fun test(context:Activity){
        StatusBarUtil.setStatusBar(context,true,true,"#2AFC04")
        StatusBarUtil.setImageStatusBar(context)
    }

}
