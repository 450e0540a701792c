package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** In-memory data of the stand-in server: named arrays of JSON objects, seeded from seed.json. */
final class Store {
    final JsonObject db;
    private long seq = 100000;

    Store(JsonObject seed) {
        db = seed;
    }

    long nextId() {
        return ++seq;
    }

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> where(String coll, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(coll)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String coll, String field, Object value) {
        return where(coll, o -> eq(o, field, value));
    }

    JsonObject find(String coll, String field, Object value) {
        List<JsonObject> l = where(coll, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject add(String coll, JsonObject o) {
        arr(coll).add(o);
        return o;
    }

    boolean remove(String coll, Predicate<JsonObject> p) {
        boolean any = false;
        JsonArray a = arr(coll);
        for (int i = a.size() - 1; i >= 0; i--) {
            if (p.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                any = true;
            }
        }
        return any;
    }

    // ---- JSON helpers ----

    static boolean eq(JsonObject o, String field, Object value) {
        return value != null && String.valueOf(value).equals(str(o, field));
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String field) {
        try {
            return (long) Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** obj("k1", v1, "k2", v2...) */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String d : drop) c.remove(d);
        return c;
    }

    static <T> List<T> sorted(List<T> l, Comparator<T> c) {
        List<T> out = new ArrayList<>(l);
        out.sort(c);
        return out;
    }

    static Comparator<JsonObject> newest(String field) {
        return (a, b) -> Long.compare(num(b, field), num(a, field));
    }

    /** A page of records in the {current, pages, total, records} shape; page counts from 1. */
    static JsonObject page(List<JsonObject> l, long page, long size) {
        if (page < 1) page = 1;
        if (size < 1) size = 10;
        int from = (int) Math.min(l.size(), (page - 1) * size);
        int to = (int) Math.min(l.size(), from + size);
        return obj("current", page, "pages", (l.size() + size - 1) / size, "total", l.size(),
                "records", new ArrayList<Object>(l.subList(from, to)));
    }

    /** An application rule failed: the reply carries this status and message. */
    static final class Fail extends RuntimeException {
        final String status;

        Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static Fail fail(String msg) {
        return new Fail("1", msg);
    }

    /** One request: its head and body, and the user its token names (null when none). */
    static final class Req {
        final String path;
        final JsonObject head, body, user;
        final byte[] raw;
        final String contentType;

        Req(String path, JsonObject head, JsonObject body, JsonObject user, byte[] raw, String contentType) {
            this.path = path;
            this.head = head;
            this.body = body;
            this.user = user;
            this.raw = raw;
            this.contentType = contentType;
        }

        String s(String k) {
            return str(body, k);
        }

        long l(String k) {
            return num(body, k);
        }

        boolean has(String k) {
            return body.has(k) && !body.get(k).isJsonNull();
        }

        long uid() {
            return num(user, "userId");
        }

        String need(String k, String msg) {
            String v = s(k).trim();
            if (v.isEmpty()) throw fail(msg);
            return v;
        }
    }

    interface Handler {
        Object run(Req r);
    }
}
