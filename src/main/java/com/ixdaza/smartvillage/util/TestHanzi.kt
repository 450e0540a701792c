/*
 * Indexes a name by its first trimmed character. The upper-cased result of getSelling counts only
 * if it is a single letter A to Z; anything else gives #.
 */
package com.ixdaza.smartvillage.util

import com.ixdaza.smartvillage.widget.sort.CharacterParser

object TestHanzi {
    /** Upper-case index letter of a name ("张三" gives "Z"); "#" when it starts with no letter. */
    @JvmStatic
    fun getFirstLetter(name: String?): String {
        val first = CharacterParser.getInstance().getSelling(name?.trim()?.take(1) ?: "").uppercase()
        return if (first.length == 1 && first[0] in 'A'..'Z') first else "#"
    }
}
