/*
 * Maps each character to its pinyin initial by finding its two-byte GB2312 code in a table of
 * range starts. ASCII is kept as it is. getInstance hands out one shared instance that keeps no
 * state.
 */
package com.ixdaza.smartvillage.widget.sort

import java.nio.charset.Charset

/**
 * Turns Chinese characters into their pinyin initials for sorting and index letters, from the
 * GB2312 code of each character: the level-1 characters (0xB0A1-0xD7F9) are ordered by pinyin,
 * so each initial covers one code range. Other characters are kept as they are.
 */
class CharacterParser private constructor() {
    /** "重庆市" gives "zqs", "A栋" gives "Ad". */
    fun getSelling(text: String): String {
        val result = StringBuilder()
        for (c in text) {
            // ASCII passes through without being encoded.
            if (c.code < 0x80) {
                result.append(c)
                continue
            }
            val bytes = c.toString().toByteArray(GB2312)
            // The two bytes join high byte first and are masked against sign extension. An
            // encoding of any other length gives 0, which fails the range check below and keeps
            // the character.
            val code = if (bytes.size == 2) (bytes[0].toInt() and 0xff shl 8) or (bytes[1].toInt() and 0xff) else 0
            // The last start not above the code picks the letter at the same index, since the 23
            // starts pair with the 23 letters, e.g. code 0xB0A1 gives index 0 and 'a'.
            val index = STARTS.indexOfLast { code >= it }
            result.append(if (code in 0xB0A1..0xD7F9 && index >= 0) LETTERS[index] else c)
        }
        return result.toString()
    }

    companion object {
        private val GB2312 = Charset.forName("GB2312")
        private const val LETTERS = "abcdefghjklmnopqrstwxyz"
        private val STARTS = intArrayOf(0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1)
        private val instance = CharacterParser()

        @JvmStatic
        fun getInstance() = instance
    }
}
