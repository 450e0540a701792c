/*
 * Plain JUnit checks, with no Android runtime, of contact sorting by pinyin initial, date
 * formatting to text and back, and ID-number validation.
 */
package com.ixdaza.smartvillage.util

import com.ixdaza.smartvillage.datepicker.DateFormatUtils
import com.ixdaza.smartvillage.model.ContactModel
import com.ixdaza.smartvillage.model.LetterComparator
import com.tylor.uidemo.IdNumberUtlis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    /** Contacts sort by the pinyin initial of their names; a name with no letter goes under "#". */
    @Test
    fun contactsSortByPinyinInitial() {
        val contacts = listOf("张三", "李四", "王五", "阿明", "9号楼").map { ContactModel(it) }.sortedWith(LetterComparator())
        // The name starting with a digit lands under "#", which sorts ahead of every letter.
        assertEquals(listOf("#", "A", "L", "W", "Z"), contacts.map { it.index })
        // The leading space is skipped before the initial is taken.
        assertEquals("Z", TestHanzi.getFirstLetter(" 张三"))
    }

    @Test
    fun datesFormatWithAndWithoutTimeAndReadBack() {
        // true means with time; the text read back must match, while false drops the hours and
        // minutes.
        val time = DateFormatUtils.str2Long("2020-03-31 08:05", true)
        assertEquals("2020-03-31 08:05", DateFormatUtils.long2Str(time, true))
        assertEquals("2020-03-31", DateFormatUtils.long2Str(time, false))
    }

    /** Real-name verification checks the ID number's date and check character. */
    @Test
    fun idNumbersAreCheckedByDateAndCheckCharacter() {
        assertTrue(IdNumberUtlis.validate("11010519491231002X"))
        // The same number with another check character fails, as does the nonexistent date 30
        // February and a number two characters short.
        assertFalse(IdNumberUtlis.validate("110105194912310021"))
        assertFalse(IdNumberUtlis.validate("110105194902300020"))
        assertFalse(IdNumberUtlis.validate("1101051949123100"))
    }
}
