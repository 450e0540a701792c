/*
 * Thin helpers over the system clipboard that do nothing, or return empty text, when the context
 * is null.
 */
package com.ixdaza.smartvillage.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {
    private fun manager(context: Context?) =
        context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

    fun copy(context: Context?, text: String?) {
        // Null text is copied as empty text.
        manager(context)?.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    /** The clipboard's first item as text, or "" when it holds none. */
    fun getClipContent(context: Context?): String {
        val clip = manager(context)?.primaryClip
        if (clip == null || clip.itemCount == 0) return ""
        // coerceToText turns non-text items such as URIs or intents into text.
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    fun clearClipboard(context: Context?) {
        // Clearing puts an empty plain-text clip in place of the current one.
        manager(context)?.setPrimaryClip(ClipData.newPlainText("", ""))
    }
}
