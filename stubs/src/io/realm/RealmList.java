// Stand-in for Realm Java: a list field of a model (a plain list, stored with its owner).
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    RealmList(Collection<E> items) {
        super(items);
    }
}
