// Stand-in for Realm Java: filters (equalTo, by reflection on fields) and sorts the stored objects of one class.
package io.realm;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        conditions.add(new Object[]{Realm.field(clazz, fieldName), value});
        return this;
    }

    /** Conditions are joined by "and" already. */
    public RealmQuery<E> and() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field f = Realm.field(clazz, fieldName);
        Comparator<E> c = Comparator.comparing(e -> (Comparable<Object>) Realm.get(f, e),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? c.reversed() : c;
        return this;
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> out = new RealmResults<>(realm);
        synchronized (realm.configuration) {
            for (Object o : realm.table(clazz)) {
                if (matches(o)) out.add(clazz.cast(o));
            }
        }
        if (order != null) out.sort(order);
        return out;
    }

    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    private boolean matches(Object o) {
        for (Object[] c : conditions) {
            Object v = Realm.get((Field) c[0], o);
            if (v instanceof Number && c[1] instanceof Number) {
                if (new BigDecimal(v.toString()).compareTo(new BigDecimal(c[1].toString())) != 0) return false;
            } else if (!Objects.equals(v, c[1])) {
                return false;
            }
        }
        return true;
    }
}
