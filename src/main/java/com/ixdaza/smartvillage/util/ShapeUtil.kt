/*
 * Builds rectangular GradientDrawable backgrounds from a fill color, an optional solid or dashed
 * stroke, and either one corner radius or per-corner radii, then installs them on a View. Colors
 * may arrive as Int or String and are normalised by getColor. The public setViewBackGround
 * overloads funnel into the two private setDrawable methods. Those call the matching
 * createDrawable and then set the background through an API-level branch. The normal/pressed
 * overloads instead wrap two createDrawable results in a StateListDrawable.
 */
package com.ixdaza.smartvillage.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.TextUtils
import android.view.View

/**
 * Android shape 属性设置工具类
 */
object ShapeUtil {
    /**
     * An Int color is used as is and a String is parsed with Color.parseColor. Null, an empty
     * string or any other type yields 0, which is fully transparent, so an omitted fill draws
     * nothing. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private fun getColor(color: Any?): Int {
        var colorInt = 0
        if (color != null) {
            if (color is Int) {
                colorInt = color
            } else if (color is String) {
                if (!TextUtils.isEmpty(color)) {
                    colorInt = Color.parseColor(color)
                }
            }
        }
        return colorInt
    }

    /**
     * @param bgColor     背景色
     * @param stroke      描边宽度
     * @param strokeColor 描边色
     * @param radius      圆角
     */
    fun createDrawable(
        bgColor: Any?,
        stroke: Int,
        strokeColor: Any?,
        radius: Any?
    ): GradientDrawable {
        val drawable = GradientDrawable() // 创建drawable
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(getColor(bgColor))
        // An Int radius rounds all four corners equally. A FloatArray goes to cornerRadii, which
        // expects eight values as x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Anything else, including null or a Float, gives square corners.
        if (radius is Int)
            drawable.cornerRadius = radius.toFloat()
        else if (radius is FloatArray)
            drawable.cornerRadii = radius
        else
            drawable.cornerRadius = 0f
        // The stroke is added only when the width is nonzero and a color is given, so width 0 or a
        // null color leaves the edge unstroked. The width is in pixels.
        if (stroke != 0 && strokeColor != null) {
            drawable.setStroke(stroke, getColor(strokeColor))
        }
        return drawable
    }

    /**
     * @param bgColor     背景色
     * @param stroke      描边宽度
     * @param strokeColor 描边色
     * @param radius      圆角
     * @param dash        是否虚线：true
     */
    fun createDrawable(
        bgColor: Any?,
        stroke: Int,
        strokeColor: Any?,
        radius: Any?,
        dash: Boolean
    ): GradientDrawable {
        val drawable = GradientDrawable() // 创建drawable
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(getColor(bgColor))
        if (radius is Int)
            drawable.cornerRadius = radius.toFloat()
        else if (radius is FloatArray)
            drawable.cornerRadii = radius
        else
            drawable.cornerRadius = 0f
        if (stroke != 0 && strokeColor != null) {
            // Dashed strokes use fixed 3 px dashes separated by 5 px gaps, whatever the stroke
            // width.
            if (dash) {
                drawable.setStroke(
                    stroke,
                    getColor(strokeColor),
                    3f,
                    5f
                ) // 虚线描边
            } else {
                drawable.setStroke(stroke, getColor(strokeColor))
            }
        }
        return drawable
    }

    /**
     * Shared by the overloads without a dash flag. The radius stays Any? so both the Int and
     * FloatArray public overloads can route through here.
     */
    private fun setDrawable(
        view: View,
        bgColor: Any?,
        stroke: Int,
        strokeColor: Any?,
        radius: Any?
    ) {
        val drawable = createDrawable(bgColor, stroke, strokeColor, radius)
        // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices take the
        // setBackgroundDrawable branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.background = drawable
        } else {
            view.setBackgroundDrawable(drawable)
        }
    }

    /**
     * 设置控件背景色、描边色、描边宽度以及圆角弧度
     */
    fun setViewBackGround(
        view: View,
        bgColor: Any?,
        stroke: Int,
        strokeColor: Any?,
        radius: Int
    ) {
        setDrawable(view, bgColor, stroke, strokeColor, radius)
    }

    /**
     * 是否虚线：true
     */
    fun setViewBackGround(
        view: View,
        bgColor: Any?,
        stroke: Int,
        strokeColor: Any?,
        radius: Int,
        dash: Boolean
    ) {
        setDrawable(view, bgColor, stroke, strokeColor, radius, dash)
    }

    private fun setDrawable(
        view: View,
        bgColor: Any?,
        stroke: Int,
        strokeColor: Any?,
        radius: Any?,
        dash: Boolean
    ) {
        val drawable = createDrawable(bgColor, stroke, strokeColor, radius, dash)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.background = drawable
        } else {
            view.setBackgroundDrawable(drawable)
        }
    }

    /**
     * 设置控件背景色、描边色、描边宽度以及圆角弧度
     */
    fun setViewBackGround(
        view: View,
        bgColor: Any?,
        stroke: Int,
        strokeColor: Any?,
        radius: FloatArray
    ) {
        setDrawable(view, bgColor, stroke, strokeColor, radius)
    }

    /**
     * 设置控件的描边色、描边宽度以及圆角弧度
     */
    fun setViewStrokeBackGround(view: View, strokeColor: Any?, stroke: Int, radius: Int) {
        // A null fill makes getColor return 0, so the body is transparent and only the stroke
        // shows.
        setDrawable(view, null, stroke, strokeColor, radius)
    }

    /**
     * 设置控件的背景色以及圆角弧度
     */
    fun setViewBackGround(view: View, bgColor: Any?, radius: Int) {
        // Stroke width 0 with a null color skips the stroke, giving a filled rounded rectangle.
        setDrawable(view, bgColor, 0, null, radius)
    }

    /**
     * 设置控件normal时的背景色，pressed时的背景色以及圆角弧度
     */
    fun setViewBackGround(view: View, normalBgColor: Any?, pressedBgColor: Any?, radius: Int) {
        // Each state needs its own drawable instance; both use the same radius and differ only in
        // fill.
        val normalDrawable = createDrawable(normalBgColor, 0, null, radius)
        val pressedDrawable = createDrawable(pressedBgColor, 0, null, radius)
        // StateListDrawable picks the first added entry whose state set matches. Pressed must
        // therefore come before enabled, because a pressed enabled view matches both. The final
        // empty state set matches any state, which covers a disabled view.
        val stateBg = StateListDrawable()
        stateBg.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)//按压时的背景色
        stateBg.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)// 释放时的背景色
        stateBg.addState(intArrayOf(), normalDrawable)//未知状态时的背景色

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.background = stateBg
        } else {
            view.setBackgroundDrawable(stateBg)
        }
    }

    /**
     * 设置控件normal时的背景色，pressed时的背景色以及圆角弧度
     */
    fun setViewBackGround(
        view: View,
        normalBgColor: Any?,
        pressedBgColor: Any?,
        radius: FloatArray
    ) {
        // Same state ordering as the Int-radius version; only the corner handling differs, using
        // per-corner radii.
        val normalDrawable = createDrawable(normalBgColor, 0, null, radius)
        val pressedDrawable = createDrawable(pressedBgColor, 0, null, radius)
        val stateBg = StateListDrawable()
        stateBg.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)//按压时的背景色
        stateBg.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)// 释放时的背景色
        stateBg.addState(intArrayOf(), normalDrawable)//未知状态时的背景色

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.background = stateBg
        } else {
            view.setBackgroundDrawable(stateBg)
        }
    }

    private fun test(v: View) {
        setViewBackGround(v, Color.parseColor("#fbcb5e"), 2, Color.parseColor("#e14138"), 20)
        setViewBackGround(v, "#fbcb5e", 2, "#e14138", 20)
        setViewBackGround(v, Color.parseColor("#fbcb5e"), 20)
        setViewBackGround(v, 2, "#e14138", 20)
        setViewBackGround(v, Color.parseColor("#fbcb5e"), 50)
        setViewBackGround(v, "#fbcb5e", 0)

        //控制各个角
        val radius = floatArrayOf(
            0f,
            0f,//左上
            0f,
            0f,//右上
            40f,
            40f,//右下
            0f,
            0f
        )//左下

        setViewBackGround(v, Color.parseColor("#fbcb5e"), 2, Color.parseColor("#e14138"), radius)
        setViewBackGround(v, "#fbcb5e", 2, "#e14138", radius)
    }
}
