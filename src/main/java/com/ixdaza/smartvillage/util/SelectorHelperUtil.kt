/*
 * Builds StateListDrawable and ColorStateList selectors in code instead of XML. Each builder lists
 * its special state (pressed, checked or focused) first, then enabled, then an empty catch-all
 * state. Android uses the first entry that matches, so this order matters. The colour builders
 * share getColors, which accepts either a hex string or a colour int.
 */
package com.ixdaza.smartvillage.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.widget.TextView

object SelectorHelperUtil {

    fun getPressedSelectorDrawable(normal: Drawable, pressed: Drawable): StateListDrawable {
        val drawable = StateListDrawable()
        // The special state must come first. If enabled came first, an enabled view that is
        // pressed would match enabled and never show the pressed image.
        drawable.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        drawable.addState(intArrayOf(android.R.attr.state_enabled), normal)
        // An empty state set matches every state, so disabled views still show the normal image.
        drawable.addState(intArrayOf(), normal)
        return drawable
    }

    fun getCheckedSelectorDrawable(normal: Drawable, checked: Drawable): StateListDrawable {
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_checked), checked)
        drawable.addState(intArrayOf(android.R.attr.state_enabled), normal)
        drawable.addState(intArrayOf(), normal)
        return drawable
    }

    fun getFocusedSelectorDrawable(normal: Drawable, focused: Drawable): StateListDrawable {
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_focused), focused)
        drawable.addState(intArrayOf(android.R.attr.state_enabled), normal)
        drawable.addState(intArrayOf(), normal)
        return drawable
    }

    //Selector Color
    fun getPressedSelectorColor(normalColor: Any?, pressedColor: Any?): ColorStateList {
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf())

        // getColors takes (pressed, normal), the reverse of this method's parameters. It returns
        // the colours in the same order as the states above.
        val colors = getColors(pressedColor, normalColor)
        return ColorStateList(states, colors)
    }

    /**
     * The parameter named pressedColor is used here for the checked state.
     */
    fun getCheckedSelectorColor(normalColor: Any?, pressedColor: Any?): ColorStateList {
        val states = arrayOf(intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf())

        val colors = getColors(pressedColor, normalColor)
        return ColorStateList(states, colors)
    }

    private fun getColors(pressedColor: Any?, normalColor: Any?): IntArray {
        var p = when (pressedColor) {
            is String -> {
                // An empty string gives 0, which is fully transparent. Color.parseColor throws
                // IllegalArgumentException for text it cannot parse.
                if (TextUtils.isEmpty(pressedColor)) 0 else Color.parseColor(pressedColor)
            }
            is Int -> {
                pressedColor
            }
            else -> 0
        }

        var c = when (normalColor) {
            is String -> {
                if (TextUtils.isEmpty(normalColor)) 0 else Color.parseColor(normalColor)
            }
            is Int -> {
                normalColor
            }
            else -> 0
        }

        // The result is [special, normal, normal]. For example, getPressedSelectorColor("#5B83F7",
        // "#D81B60") shows #D81B60 while pressed and #5B83F7 otherwise.
        return intArrayOf(p, c, c)
    }

    fun getFocusedSelectorColor(normalColor: Any?, pressedColor: Any?): ColorStateList {
        val states = arrayOf(intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf())

        val colors = getColors(pressedColor, normalColor)
        return ColorStateList(states, colors)
    }

    private fun test(view: TextView?) {
        view?.setTextColor(getPressedSelectorColor("#5B83F7", "#D81B60"))
    }
}
