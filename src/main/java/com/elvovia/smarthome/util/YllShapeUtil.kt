/*
 * Builds rectangular GradientDrawable backgrounds from loosely typed colours and radii and sets
 * them on views. getColor turns a colour given as an Int or a hex String into an Int.
 * createDrawable assembles the fill, the corners and an optional solid or dashed stroke. The
 * private setDrawable overloads install the result as the view background, and the public
 * setViewBackGround variants choose what to pass. The pressed-colour overloads wrap two such
 * drawables in a StateListDrawable instead.
 */
package com.elvovia.smarthome.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.TextUtils
import android.view.View

/**
Description:修改drawable的帮助类*/

object YllShapeUtil {
    /**
     * 获取颜色值
     */
    private fun getColor(color: Any?): Int {
        // An Int is returned as is and a non-empty String goes through Color.parseColor, while
        // null, an empty string or any other type gives 0, which is fully transparent. For
        // example, "#20FFFFFF" gives 0x20FFFFFF. parseColor throws IllegalArgumentException on an
        // unrecognised string.
        var colorValue = 0
        if (color != null) {
            if (color is Int) {
                colorValue = color;
            } else if (color is String) {
                if(!TextUtils.isEmpty(color)){
                    colorValue = Color.parseColor(color)
                }

            }
        }
        return colorValue
    }
    fun createDrawable(bgColor: Any?, stroke: Int, strokeColor: Any?, radius: Any?): GradientDrawable {
        val shape = GradientDrawable()
        // 0 is the value of GradientDrawable.RECTANGLE.
        val  rectangle = 0
        shape.shape = rectangle
        shape.setColor(getColor(bgColor))
        // An Int rounds all corners equally. A FloatArray goes to cornerRadii as x/y pairs for
        // top-left, top-right, bottom-right and bottom-left. Anything else, including a Float or
        // null, leaves the corners square.
        if (radius is Int) {
            shape.cornerRadius = radius.toFloat()
        } else if (radius is FloatArray) {
            shape.cornerRadii = radius
        } else {
            shape.cornerRadius = 0f
        }
        // The stroke is drawn only when the width is nonzero and the colour is non-null.
        if (stroke != 0 && strokeColor != null) {
            shape.setStroke(stroke, getColor(strokeColor))
        }
        return shape
    }
    /**
     * 可设置是否为虚线
     */
    fun createDrawable(bgColor: Any?, stroke: Int, strokeColor: Any?, radius: Any?, dash: Boolean): GradientDrawable {
        val shape = GradientDrawable()
        val rectangle = 0
        shape.shape = rectangle
        shape.setColor(getColor(bgColor))
        if (radius is Int) {
            shape.cornerRadius = radius.toFloat()
        } else if (radius is FloatArray) {
            shape.cornerRadii = radius
        } else {
            shape.cornerRadius = 0f
        }
        if (stroke != 0 && strokeColor != null) {
            // Dashes are fixed at 3 px with 5 px gaps, whatever the stroke width.
            if (dash) {
                shape.setStroke(stroke, getColor(strokeColor), 3f, 5f)
            } else {
                shape.setStroke(stroke, getColor(strokeColor))
            }
        }
        return shape
    }
    private fun setDrawable(view: View, bgColor: Any?, stroke: Int, strokeColor: Any?, radius: Any?) {
        val drawable = createDrawable(bgColor, stroke, strokeColor, radius)
        // setBackground exists from API 16 (JELLY_BEAN); older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable)
        } else {
            view.setBackgroundDrawable(drawable)
        }
    }
    /**
     * 设置bg背景色，背景色支持背景色对应的#FFFFFF 28FFFFFF透明色等
     * @param view
     * @param bgColor     背景色
     * @param stroke      边缘宽度
     * @param strokeColor 边缘颜色
     * @param radius      边缘弧度
     */
    fun setViewBackGround(view: View, bgColor: Any?, stroke: Int, strokeColor: Any?, radius: Int) {
        setDrawable(view, bgColor, stroke, strokeColor, radius)
    }
    fun setViewBackGround(view: View, bgColor: Any?, stroke: Int, strokeColor: Any?, radius: Int, dash: Boolean) {
        setDrawable(view, bgColor, stroke, strokeColor, radius, dash)
    }
    private fun setDrawable(view: View, bgColor: Any?, stroke: Int, strokeColor: Any?, radius: Any?, dash: Boolean) {
        val drawable = createDrawable(bgColor, stroke, strokeColor, radius, dash)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable)
        } else {
            view.setBackgroundDrawable(drawable)
        }
    }
    /**
     * Per-corner radii; for example, {0,0,0,0,40,40,0,0} rounds only the bottom-right corner, by
     * 40 px.
     */
    fun setViewBackGround(view: View, bgColor: Any?, stroke: Int, strokeColor: Any?, radius: FloatArray) {
        setDrawable(view, bgColor, stroke, strokeColor, radius)
    }
    /**
     * The fill is null, so getColor yields 0 and only the outline shows. Here the stroke colour
     * comes before the width.
     */
    fun setViewStrokeBackGround(view: View, strokeColor: Any?, stroke: Int, radius: Int) {
        setDrawable(view, null, stroke, strokeColor, radius)
    }
    /**
     * Fill only: a width of 0 and a null colour skip the stroke.
     */
    fun setViewBackGround(view: View, bgColor: Any?, radius: Int) {
        setDrawable(view, bgColor, 0, null, radius)
    }
    fun setViewBackGround(view: View, normalBgColor: Any?, pressedBgColor: Any?, radius: Int) {
        val drawable = createDrawable(normalBgColor, 0, null, radius)
        val drawable2 = createDrawable(pressedBgColor, 0, null, radius)
        val stateListDrawable = StateListDrawable()
        // StateListDrawable uses the first entry whose states match, so pressed must be added
        // before enabled, because a pressed view is also enabled. The empty set catches disabled
        // views, which show the normal fill.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), drawable2)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), drawable)
        stateListDrawable.addState(intArrayOf(), drawable)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(stateListDrawable)
        } else {
            view.setBackgroundDrawable(stateListDrawable)
        }
    }
    fun setViewBackGround(view: View, normalBgColor: Any?, pressedBgColor: Any?, radius: FloatArray) {
        // Same as the Int-radius overload, but the radii are given per corner.
        val drawable = createDrawable(normalBgColor, 0, null, radius)
        val drawable2 = createDrawable(pressedBgColor, 0, null, radius)
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), drawable2)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), drawable)
        stateListDrawable.addState(intArrayOf(), drawable)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(stateListDrawable)
        } else {
            view.setBackgroundDrawable(stateListDrawable)
        }
    }
    private fun test(view: View) {
        setViewBackGround(view, Color.parseColor("#fbcb5e"), 2, Color.parseColor("#e14138"), 20)
        setViewBackGround(view, "#fbcb5e", 2, "#e14138", 20)
        setViewBackGround(view, Color.parseColor("#fbcb5e"), 20)
        setViewBackGround(view, 2, "#e14138", 20)
        setViewBackGround(view, Color.parseColor("#fbcb5e"), 50)
        setViewBackGround(view, "#fbcb5e", 0)
        val buttom = floatArrayOf(0f, 0f, 0f, 0f, 40f, 40f, 0f, 0f)
        setViewBackGround(view, Color.parseColor("#fbcb5e"), 2, Color.parseColor("#e14138"), buttom)
        setViewBackGround(view, "#fbcb5e", 2, "#e14138", buttom)
    }
}
