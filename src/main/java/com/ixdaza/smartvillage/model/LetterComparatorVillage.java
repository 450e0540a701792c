/*
 * Orders villages by the first character of their getIndex value, ignoring case. A null on either
 * side counts as equal.
 */
package com.ixdaza.smartvillage.model;

import java.util.Comparator;

public class LetterComparatorVillage  implements Comparator<VillageModel> {
    @Override
    public int compare(VillageModel o1, VillageModel o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        // For example, "c" against "D" compares "C" with "D", which gives a negative result, so
        // "c" sorts first. An empty index makes substring throw.
        String firstLetter = o1.getIndex().substring(0, 1);
        String secondLetter = o2.getIndex().substring(0, 1);
        return firstLetter.toUpperCase().compareTo(secondLetter.toUpperCase());
    }
}
