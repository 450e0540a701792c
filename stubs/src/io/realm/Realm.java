// Stand-in for Realm Java: an in-memory object store shared by the whole process (one per configuration).
// Objects are copied in and out field by field; a @PrimaryKey field identifies an object.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Realm implements Closeable {
    public interface Transaction {
        void execute(Realm realm);
    }

    final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(RealmConfiguration.DEFAULT);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (configuration) {
            transaction.execute(this);
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E e : objects) out.add(copy(e));
        return out;
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        return copy(object);
    }

    /** Removes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        synchronized (configuration) {
            table(clazz).clear();
        }
    }

    @Override
    public void close() {
        // nothing to release: the store lives as long as the process
    }

    private <E extends RealmModel> E store(E object, boolean update) {
        E copy = copy(object);
        Field pk = primaryKey(object.getClass());
        synchronized (configuration) {
            List<Object> rows = table(object.getClass());
            for (int i = 0; pk != null && i < rows.size(); i++) {
                if (Objects.equals(get(pk, rows.get(i)), get(pk, copy))) {
                    if (!update) throw new RealmException("Primary key value already exists: " + get(pk, copy));
                    rows.set(i, copy);
                    return copy;
                }
            }
            rows.add(copy);
        }
        return copy;
    }

    List<Object> table(Class<?> clazz) {
        return configuration.tables.computeIfAbsent(clazz, k -> new ArrayList<>());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field f : fields(object.getClass())) {
                Object v = f.get(object);
                f.set(copy, v instanceof RealmList ? new RealmList<>((RealmList<Object>) v) : v);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Cannot copy " + object.getClass().getName() + ": " + e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }
}
