/*
 * Shows a text in a TextView either in full or cut down to a set number of lines, with a colored
 * suffix added after the cut. The view's width is only known after layout, so the work runs in a
 * global-layout listener that removes itself after its first call. Each call adds a new listener.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * <pre>
 * @描述    : 通过Span标识textview显示形式
 * <pre/>
 */

object TextViewSpanUtil {
    /**
     * endColorID goes to Color.parseColor, so it must be a color string such as "#FF0000";
     * anything else throws inside the listener. minLines only matters when isExpand is false.
     */
    fun toggleEllipsize(context: Context, textView: TextView, minLines: Int, originText: String, endText: String, endColorID: String, isExpand: Boolean) {
        // Empty text registers no listener, so the view keeps whatever text it had.
        if (TextUtils.isEmpty(originText)) {
            return
        }
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isExpand) {
                    textView.text = originText
                } else {
                    val paddingLeft = textView.paddingLeft
                    // An extra 10 dp is kept free on the right beyond the real padding.
                    val paddingRight = textView.paddingRight + DisplayUtils.dp2px(context, 10F)
                    val paint = textView.paint
                    // The suffix width is estimated rather than measured: for example, 4
                    // characters at a 42 px text size reserve 168 px.
                    val strWidth = endText.length * textView.textSize
                    // The lines are treated as one long row: a 300 px content width with minLines
                    // 2 gives 600 px to fill.
                    val width = (textView.width - paddingLeft - paddingRight) * minLines
                    // ellipsize returns the text unchanged if it fits, or a shorter text ending in
                    // an ellipsis; the length check below relies on that.
                    val text1 = TextUtils.ellipsize(originText, paint, width - strWidth, TextUtils.TruncateAt.END)
                    //当省略后的文字长度小于原文字长度时，在末尾追加带颜色的结尾文字
                    if (text1.length < originText.length) {
                        val ellipsizeTempText = text1.toString() + endText
                        val spannableStringBuilder = SpannableStringBuilder(ellipsizeTempText)
                        // The span covers only the appended suffix. For example, a 20-character
                        // cut text plus a 4-character suffix colors indices 20 to 24.
                        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor(endColorID)),
                                ellipsizeTempText.length - endText.length, ellipsizeTempText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        textView.text = spannableStringBuilder
                    } else {
                        textView.text = originText
                    }
                }
                // The listener is removed after one run so later layouts don't overwrite the text;
                // API 16 renamed the removal method.
                if (Build.VERSION.SDK_INT >= 16) {
                    textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    textView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }

            }

        })

    }

}
