// Stand-in for Realm Java: the objects a query found (the stored objects themselves).
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    /** Removes these objects from the store. */
    public boolean deleteAllFromRealm() {
        synchronized (realm.configuration) {
            for (E e : this) {
                realm.table(e.getClass()).removeIf(o -> o == e);
            }
        }
        clear();
        return true;
    }
}
