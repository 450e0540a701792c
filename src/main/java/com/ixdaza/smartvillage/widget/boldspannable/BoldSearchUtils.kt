/*
 * Returns a spannable copy of a text with every match of a search key in bold.
 */
package com.ixdaza.smartvillage.widget.boldspannable

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

object BoldSearchUtils {
    /** [content] with every occurrence of [key] in bold. */
    fun changeSearchContentStyle(content: String?, key: String?): SpannableStringBuilder {
        val builder = SpannableStringBuilder(content ?: "")
        // An empty key would match at every position without moving forward, so it returns the
        // plain text instead.
        if (content.isNullOrEmpty() || key.isNullOrEmpty()) return builder
        var start = content.indexOf(key)
        while (start >= 0) {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the whole match, so overlaps are skipped: "aa" in "aaa" is
            // bolded once.
            start = content.indexOf(key, start + key.length)
        }
        return builder
    }
}
