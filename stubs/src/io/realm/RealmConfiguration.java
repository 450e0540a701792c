// Stand-in for Realm Java: a configuration names one in-memory store, shared by the whole process.
package io.realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealmConfiguration {
    static final RealmConfiguration DEFAULT = new RealmConfiguration();

    /** Stored objects per model class; guarded by this configuration. */
    final Map<Class<?>, List<Object>> tables = new HashMap<>();
}
