/*
 * Sorts village results by sortLetters in plain string order, treating null as "#" and putting
 * every "#" after all other values.
 */
package com.ixdaza.smartvillage.widget.sort

import com.ixdaza.smartvillage.bean.VillageBean

/**
 * Orders villages by their index letter, with "#" (no letter) last.
 */
class PinyinComparator : Comparator<VillageBean.VillageResultBean> {
    override fun compare(o1: VillageBean.VillageResultBean, o2: VillageBean.VillageResultBean): Int {
        val a = o1.sortLetters ?: "#"
        val b = o2.sortLetters ?: "#"
        return when {
            // Checking equality first lets two "#" entries compare as 0.
            a == b -> 0
            a == "#" -> 1
            b == "#" -> -1
            else -> a.compareTo(b)
        }
    }
}
