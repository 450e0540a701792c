/*
 * validate normalises the text, checks length and digits, parses the birth date strictly, then
 * compares the check character picked by the weighted digit sum.
 */
package com.tylor.uidemo

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Checks a Chinese resident ID number: 18 characters, 17 digits then a check character, a real birth date
 * (yyyyMMdd at 7-14, not in the future) and the ISO 7064 MOD 11-2 check character.
 */
object IdNumberUtlis {
    /**
     * Each weight is 2^(17 - i) mod 11; for example, 2^17 = 131072 and 131072 mod 11 = 7.
     */
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CHARS = "10X98765432"

    fun validate(idNumber: String): Boolean {
        val id = idNumber.trim().uppercase(Locale.ROOT)
        if (id.length != 18 || !id.substring(0, 17).all { it in '0'..'9' }) return false
        val format = SimpleDateFormat("yyyyMMdd", Locale.ROOT).apply { isLenient = false }
        val birth = try {
            format.parse(id.substring(6, 14))
        } catch (e: ParseException) {
            return false
        }
        if (birth.after(Date())) return false
        // For "00000019900101000", only the date digits count: 1·2 + 9·1 + 9·6 + 1·9 + 1·5 = 79,
        // and 79 mod 11 = 2, so the check character must be X.
        val sum = (0 until 17).sumOf { (id[it] - '0') * WEIGHTS[it] }
        return id[17] == CHECK_CHARS[sum % 11]
    }
}
