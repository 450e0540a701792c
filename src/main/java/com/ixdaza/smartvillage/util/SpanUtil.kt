/*
 * Styles the first occurrence of a substring inside a text by colouring it, resizing it, or both,
 * and writes the result to a TextView or MenuItem. Each overload repeats the same steps: return on
 * empty input, copy the text into a SpannableStringBuilder, find the target with indexOf, span
 * that range and assign the builder. Colors may be an Int or a String; a String goes through
 * Color.parseColor.
 */
package com.ixdaza.smartvillage.util

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView

object SpanUtil {

    /**
     * 设置文本字体颜色
     */

    fun setContent(view: View, content: String, targetContent: String, color: Any) {
        // Empty content or target returns without touching the view. The target must occur in
        // content, because indexOf gives -1 when it is absent and setSpan rejects a negative
        // start.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(targetContent)) {
            return
        }
        val builder = SpannableStringBuilder()
        builder.append(content)
        // Only the first match is styled. For content ab3cd3 and target 3, start is 2 and end is
        // 3, so the second 3 stays plain.
        val start = content.indexOf(targetContent)
        val end = start + targetContent.length
        // A color of any type other than Int or String adds no span, but the unstyled text is
        // still assigned.
        if (color is Int) {
            builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (color is String) {
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor(color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (view is TextView) {
            view.text = builder
        } else if (view is MenuItem) {
            view.title = builder
        }
    }

    /**
     * MenuItem is not a View, so this overload takes it directly and always sets its title.
     */
    fun setContent(view: MenuItem, content: String, targetContent: String, color: Any) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(targetContent)) {
            return
        }
        val builder = SpannableStringBuilder()
        builder.append(content)
        val start = content.indexOf(targetContent)
        val end = start + targetContent.length
        if (color is Int) {
            builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (color is String) {
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor(color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        view.title = builder
    }

    /**
     * 设置文字大小
     *
     */
    fun setContent(view: View, content: String, targetContent: String, textSize: Int) {
        // Kotlin prefers this Int overload over the Any color one. A call with a View and an Int
        // fourth argument therefore lands here and sets a size, not a color.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(targetContent)) {
            return
        }
        val builder = SpannableStringBuilder()
        builder.append(content)
        val start = content.indexOf(targetContent)
        val end = start + targetContent.length
        // AbsoluteSizeSpan(int) measures the size in pixels, not sp or dp.
        builder.setSpan(AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (view is TextView) {
            view.text = builder
        } else if (view is MenuItem) {
            view.title = builder
        }
    }

    /**
     * 设置部分文本字体颜色和文字大小
     */
    fun setContent(view: View, content: String, targetContent: String, color: Any, textSize: Int) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(targetContent)) {
            return
        }
        val builder = SpannableStringBuilder()
        builder.append(content)
        val start = content.indexOf(targetContent)
        val end = start + targetContent.length

        if (color is Int) {
            builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (color is String) {
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor(color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Both spans cover the same start..end range and coexist. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge from taking them on.
        builder.setSpan(AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (view is TextView) {
            view.text = builder
        } else if (view is MenuItem) {
            view.title = builder
        }
    }
}
