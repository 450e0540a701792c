/*
 * Backs SkinBean objects with rows of a realm table named "SkinBean". The table has a long primary
 * key materialId, one required int and five nullable strings. Each proxy reads and writes through
 * the row in its ProxyState, using column indices held in SkinBeanColumnInfo; the realm, row and
 * indices are taken from the thread-local BaseRealm.objectContext, which callers fill just before
 * constructing a proxy. Static helpers move data into the table from a JSONObject or a JsonReader,
 * by copying or updating plain objects, or by writing rows directly through native table calls,
 * and createDetachedCopy moves data back out to plain objects. The cache maps passed to these
 * helpers record each object already handled, so no object is written twice in one operation, and
 * equality and hashing follow the row's identity rather than its field values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ixdaza.smartvillage.bean.SkinBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SkinBean so a managed object can be used wherever a SkinBean is expected; the realmGet$
 * and realmSet$ accessors declared here go to the row instead of to Java fields.
 */
@SuppressWarnings("all")
public class com_ixdaza_smartvillage_bean_SkinBeanRealmProxy extends SkinBean
        implements RealmObjectProxy, com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface {

    /**
     * Holds the table column index of each of the seven persisted fields, so accessors never look
     * a column up by name while running. A field added to the model needs an index field here, an
     * addColumnDetails line in the first constructor and a line in copy(src, dst), or its index
     * stays zero in copies.
     */
    static final class SkinBeanColumnInfo extends ColumnInfo
    {
        long materialIdIndex;
        long locationIndex;
        long onColorIndex;
        long onImageIndex;
        long unColorIndex;
        long unImageIndex;
        long skinDescIndex;

        /**
         * Resolves every index from the "SkinBean" object schema of the open realm;
         * addColumnDetails records the name mapping and returns the column index that is stored.
         */
        SkinBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // Seven matches the number of columns registered below.
            super(7);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SkinBean");
            this.materialIdIndex = addColumnDetails("materialId", "materialId", objectSchemaInfo);
            this.locationIndex = addColumnDetails("location", "location", objectSchemaInfo);
            this.onColorIndex = addColumnDetails("onColor", "onColor", objectSchemaInfo);
            this.onImageIndex = addColumnDetails("onImage", "onImage", objectSchemaInfo);
            this.unColorIndex = addColumnDetails("unColor", "unColor", objectSchemaInfo);
            this.unImageIndex = addColumnDetails("unImage", "unImage", objectSchemaInfo);
            this.skinDescIndex = addColumnDetails("skinDesc", "skinDesc", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean) to make a mutable or immutable snapshot; the base constructor
         * stores the flag and copy(src, this) then takes over all seven indices.
         */
        SkinBeanColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new SkinBeanColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be SkinBeanColumnInfo instances or the casts throw
         * ClassCastException; afterwards dst holds exactly the indices of src.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SkinBeanColumnInfo src = (SkinBeanColumnInfo) rawSrc;
            final SkinBeanColumnInfo dst = (SkinBeanColumnInfo) rawDst;
            dst.materialIdIndex = src.materialIdIndex;
            dst.locationIndex = src.locationIndex;
            dst.onColorIndex = src.onColorIndex;
            dst.onImageIndex = src.onImageIndex;
            dst.unColorIndex = src.unColorIndex;
            dst.unImageIndex = src.unImageIndex;
            dst.skinDescIndex = src.skinDescIndex;
        }
    }

    /**
     * Both fields stay null until realm$injectObjectContext runs, and every accessor dereferences
     * them, so a proxy can be used only after injection.
     */
    private SkinBeanColumnInfo columnInfo;
    private ProxyState<SkinBean> proxyState;
    /**
     * Built once when the class loads and handed out unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Callers in this class fill BaseRealm.objectContext right before using this constructor.
     * proxyState must already be non-null here. Marking construction finished ends the phase in
     * which the setters discard writes or store them as defaults.
     */
    com_ixdaza_smartvillage_bean_SkinBeanRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call returns early, so the realm and row a proxy was bound to do not change
        // afterwards.
        if (this.proxyState != null) {
            return;
        }
        // Reads the per-thread context that the caller set just before construction. The callers
        // clear it in a finally block, so a stale row is not handed to a later proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SkinBeanColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SkinBean>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setters called during construction write into the row; every
        // proxy built in this class passes false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public long realmGet$materialId() {
        // checkIfValid throws when the realm is closed or used from another thread, so every
        // accessor fails before it touches the row.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.materialIdIndex);
    }

    /**
     * Calls made while the proxy is under construction are ignored, so construction does not fail.
     * After that, every call throws, because materialId identifies the row and is never rewritten
     * through a proxy.
     */
    public void realmSet$materialId(long value) {
        if (proxyState.isUnderConstruction()) {
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Primary Key is not allowed to change.
        throw new io.realm.exceptions.RealmException("Primary key field 'materialId' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public int realmGet$location() {
        proxyState.getRealm$realm().checkIfValid();
        // The integer column is read as a long. The cast to int is exact for values stored through
        // realmSet$location, which only accepts an int.
        return (int) proxyState.getRow$realm().getLong(columnInfo.locationIndex);
    }

    /**
     * While under construction, the value reaches the row only if default values are accepted, and
     * the trailing true marks it as a default write; otherwise it is dropped, so construction
     * cannot overwrite an existing row's data. After construction, the write goes straight to the
     * row once the realm is checked.
     */
    public void realmSet$location(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.locationIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.locationIndex, value);
    }

    /**
     * Returns null when the column holds null, since the schema declares this string column
     * nullable.
     */
    public String realmGet$onColor() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.onColorIndex);
    }

    /**
     * Follows the same construction rules as realmSet$location. A null value is written with
     * setNull in both the default path and the normal path.
     */
    public void realmSet$onColor(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.onColorIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.onColorIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.onColorIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.onColorIndex, value);
    }

    /**
     * Reads the nullable onImage column; null comes back as null.
     */
    public String realmGet$onImage() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.onImageIndex);
    }

    /**
     * Same rules as realmSet$onColor, applied to the onImage column.
     */
    public void realmSet$onImage(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.onImageIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.onImageIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.onImageIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.onImageIndex, value);
    }

    /**
     * Reads the nullable unColor column; null comes back as null.
     */
    public String realmGet$unColor() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.unColorIndex);
    }

    /**
     * Same rules as realmSet$onColor, applied to the unColor column.
     */
    public void realmSet$unColor(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.unColorIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.unColorIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.unColorIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.unColorIndex, value);
    }

    /**
     * Reads the nullable unImage column; null comes back as null.
     */
    public String realmGet$unImage() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.unImageIndex);
    }

    /**
     * Same rules as realmSet$onColor, applied to the unImage column.
     */
    public void realmSet$unImage(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.unImageIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.unImageIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.unImageIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.unImageIndex, value);
    }

    /**
     * Reads the nullable skinDesc column; null comes back as null.
     */
    public String realmGet$skinDesc() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.skinDescIndex);
    }

    /**
     * Same rules as realmSet$onColor, applied to the skinDesc column.
     */
    public void realmSet$skinDesc(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.skinDescIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.skinDescIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.skinDescIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.skinDescIndex, value);
    }

    /**
     * Describes the table this proxy expects: 7 persisted properties and 0 computed ones. The
     * three flags of addPersistedProperty are primary key, indexed and required. So materialId is
     * a required, indexed primary key, location is required, and the five strings may hold null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SkinBean", 7, 0);
        builder.addPersistedProperty("materialId", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("location", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("onColor", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("onImage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("unColor", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("unImage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("skinDesc", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * The indices returned here are the ones every accessor and helper in this class relies on.
     */
    public static SkinBeanColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SkinBeanColumnInfo(schemaInfo);
    }

    /**
     * The name "SkinBean" here, in ClassNameHelper, in the schema builder and in the ColumnInfo
     * lookup must agree, since each of them names the same table.
     */
    public static String getSimpleClassName() {
        return "SkinBean";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "SkinBean";
    }

    /**
     * Fills a SkinBean from a JSONObject. If update is true and a non-null materialId matches a
     * stored row, that row is wrapped and changed in place. Otherwise a new object is created with
     * the JSON key, and JSON without a "materialId" key is rejected. Absent keys leave a field
     * unchanged. JSON null sets a string column to null but throws for location.
     */
    public static SkinBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Empty, so no field is excluded when a new object is created.
        final List<String> excludeFields = Collections.<String> emptyList();
        SkinBean obj = null;
        if (update) {
            Table table = realm.getTable(SkinBean.class);
            // Column indices come from the open realm's schema, not from the static expected
            // schema.
            SkinBeanColumnInfo columnInfo = (SkinBeanColumnInfo) realm.getSchema().getColumnInfo(SkinBean.class);
            long pkColumnIndex = columnInfo.materialIdIndex;
            // A JSON null materialId leaves NO_MATCH in place, so a null key never matches a row
            // and the code falls through to creation.
            long rowIndex = Table.NO_MATCH;
            if (!json.isNull("materialId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("materialId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The false flag refuses default values, so the wrapped row keeps its data
                    // during construction. The context is cleared in finally even if construction
                    // throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(SkinBean.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_ixdaza_smartvillage_bean_SkinBeanRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Example: {"materialId": 7, "onColor": "red"} with no stored row 7 creates a row
            // keyed 7, then sets only onColor.
            if (json.has("materialId")) {
                if (json.isNull("materialId")) {
                    obj = (io.realm.com_ixdaza_smartvillage_bean_SkinBeanRealmProxy) realm.createObjectInternal(SkinBean.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_ixdaza_smartvillage_bean_SkinBeanRealmProxy) realm.createObjectInternal(SkinBean.class, json.getLong("materialId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'materialId'.");
            }
        }

        // Casting to the interface routes the setters through the proxy, so each assignment below
        // is written to the row.
        com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface objProxy = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface) obj;
        if (json.has("location")) {
            if (json.isNull("location")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'location' to null.");
            } else {
                objProxy.realmSet$location((int) json.getInt("location"));
            }
        }
        // Each string field follows the same rule: a missing key changes nothing, JSON null stores
        // null, and any other value is stored as the text getString returns.
        if (json.has("onColor")) {
            if (json.isNull("onColor")) {
                objProxy.realmSet$onColor(null);
            } else {
                objProxy.realmSet$onColor((String) json.getString("onColor"));
            }
        }
        if (json.has("onImage")) {
            if (json.isNull("onImage")) {
                objProxy.realmSet$onImage(null);
            } else {
                objProxy.realmSet$onImage((String) json.getString("onImage"));
            }
        }
        if (json.has("unColor")) {
            if (json.isNull("unColor")) {
                objProxy.realmSet$unColor(null);
            } else {
                objProxy.realmSet$unColor((String) json.getString("unColor"));
            }
        }
        if (json.has("unImage")) {
            if (json.isNull("unImage")) {
                objProxy.realmSet$unImage(null);
            } else {
                objProxy.realmSet$unImage((String) json.getString("unImage"));
            }
        }
        if (json.has("skinDesc")) {
            if (json.isNull("skinDesc")) {
                objProxy.realmSet$skinDesc(null);
            } else {
                objProxy.realmSet$skinDesc((String) json.getString("skinDesc"));
            }
        }
        return obj;
    }

    /**
     * Builds a plain SkinBean from one JSON object on the stream and copies it into the realm only
     * at the end. Nothing is written unless the whole object is read and holds a materialId.
     * Unknown names are skipped. JSON null for materialId or for location throws.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static SkinBean createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // obj is not a proxy, so the setters below act on this instance and not on a row.
        SkinBean obj = new SkinBean();
        com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface objProxy = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface) obj;
        reader.beginObject();
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("materialId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'materialId' to null.");
                } else {
                    objProxy.realmSet$materialId((long) reader.nextLong());
                }
                // Set only after a non-null key was read, so a missing key is reported after the
                // loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("location")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'location' to null.");
                } else {
                    objProxy.realmSet$location((int) reader.nextInt());
                }
            } else if (name.equals("onColor")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$onColor(null);
                } else {
                    objProxy.realmSet$onColor((String) reader.nextString());
                }
            } else if (name.equals("onImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$onImage(null);
                } else {
                    objProxy.realmSet$onImage((String) reader.nextString());
                }
            } else if (name.equals("unColor")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$unColor(null);
                } else {
                    objProxy.realmSet$unColor((String) reader.nextString());
                }
            } else if (name.equals("unImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$unImage(null);
                } else {
                    objProxy.realmSet$unImage((String) reader.nextString());
                }
            } else if (name.equals("skinDesc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$skinDesc(null);
                } else {
                    objProxy.realmSet$skinDesc((String) reader.nextString());
                }
            } else {
                // Names outside the model are consumed whole, nested objects and arrays included,
                // which keeps the loop in step with the stream.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, so the full object has been consumed when the exception is
        // thrown.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'materialId'.");
        }
        // The managed object returned by copyToRealm is the result; obj itself stays a plain
        // object.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed SkinBean for object. A proxy from a realm on another thread is refused,
     * and a proxy from the realm at the same path is returned as it is. Otherwise, if update is
     * true and a row with the same materialId exists, that row is overwritten through update; if
     * no row matches, or update is false, copy creates a new row.
     */
    public static SkinBean copyOrUpdate(Realm realm, SkinBean object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            BaseRealm realmCache = objectProxy.realmGet$proxyState().getRealm$realm();
            // A proxy whose realm is null is handled like a plain object and copied.
            if (realmCache != null) {
                if (realmCache.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // The same file path means the same realm, so no copy is made; a proxy of another
                // realm file on this thread is copied into this one.
                if (realmCache.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache holds the managed result of each object already handled in this operation, so
        // an object reached twice maps to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SkinBean) cachedRealmObject;
        } else {
            SkinBean realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(SkinBean.class);
                SkinBeanColumnInfo columnInfo = (SkinBeanColumnInfo) realm.getSchema().getColumnInfo(SkinBean.class);
                long pkColumnIndex = columnInfo.materialIdIndex;
                long rowIndex = table.findFirstLong(pkColumnIndex, ((com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface) object).realmGet$materialId());
                if (rowIndex == Table.NO_MATCH) {
                    // Clearing canUpdate sends the object to copy, which creates the row with this
                    // materialId.
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(SkinBean.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.com_ixdaza_smartvillage_bean_SkinBeanRealmProxy();
                        // Cached before update runs, so a later lookup of the same object in this
                        // operation gets this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // Example: with update true and materialId 4 stored in row 9, a proxy on row 9 is
            // filled by update; with materialId 4 not stored, copy creates a new row keyed 4.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's materialId and copies the six other fields into it
     * through the proxy setters. A cache hit returns the earlier result without creating anything.
     */
    public static SkinBean copy(Realm realm, SkinBean newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SkinBean) cachedRealmObject;
        } else {
            // Default values are refused, so only the explicit assignments below fill the row.
            SkinBean realmObject = realm.createObjectInternal(SkinBean.class, ((com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface) newObject).realmGet$materialId(), false, Collections.<String>emptyList());
            // Cached before the fields are copied, in the same order as copyOrUpdate uses.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface realmObjectSource = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface) newObject;
            com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface realmObjectCopy = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$location(realmObjectSource.realmGet$location());
            realmObjectCopy.realmSet$onColor(realmObjectSource.realmGet$onColor());
            realmObjectCopy.realmSet$onImage(realmObjectSource.realmGet$onImage());
            realmObjectCopy.realmSet$unColor(realmObjectSource.realmGet$unColor());
            realmObjectCopy.realmSet$unImage(realmObjectSource.realmGet$unImage());
            realmObjectCopy.realmSet$skinDesc(realmObjectSource.realmGet$skinDesc());
            return realmObject;
        }
    }

    /**
     * Writes one object straight to the table through native calls, without building a proxy, and
     * returns its row index. A proxy already in this realm is not written again; only its row
     * index is returned. A materialId that is already stored throws a duplicate key exception.
     */
    public static long insert(Realm realm, SkinBean object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SkinBean.class);
        long tableNativePtr = table.getNativePtr();
        SkinBeanColumnInfo columnInfo = (SkinBeanColumnInfo) realm.getSchema().getColumnInfo(SkinBean.class);
        long pkColumnIndex = columnInfo.materialIdIndex;
        com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface realmObjectSource = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface)object;
        // The boxed value is what the duplicate key exception reports.
        Object primaryKeyValue = realmObjectSource.realmGet$materialId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, realmObjectSource.realmGet$materialId());
        }
        if (rowIndex == Table.NO_MATCH) {
            // The row is created with its key already set, so the key column is not written again
            // below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, realmObjectSource.realmGet$materialId());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the columns are filled.
        cache.put(object, rowIndex);
        // location is always written because the column is required. The final false marks each
        // write here as ordinary, not as a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.locationIndex, rowIndex, realmObjectSource.realmGet$location(), false);
        String realmGet$onColor = realmObjectSource.realmGet$onColor();
        // Null strings are skipped because the row was just created and its nullable columns are
        // left as created.
        if (realmGet$onColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.onColorIndex, rowIndex, realmGet$onColor, false);
        }
        String realmGet$onImage = realmObjectSource.realmGet$onImage();
        if (realmGet$onImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.onImageIndex, rowIndex, realmGet$onImage, false);
        }
        String realmGet$unColor = realmObjectSource.realmGet$unColor();
        if (realmGet$unColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.unColorIndex, rowIndex, realmGet$unColor, false);
        }
        String realmGet$unImage = realmObjectSource.realmGet$unImage();
        if (realmGet$unImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.unImageIndex, rowIndex, realmGet$unImage, false);
        }
        String realmGet$skinDesc = realmObjectSource.realmGet$skinDesc();
        if (realmGet$skinDesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.skinDescIndex, rowIndex, realmGet$skinDesc, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, native pointer and column indices are fetched once and
     * reused for every object. Objects already in the cache are skipped, and proxies of this realm
     * only record their row index. The rest follow the single-object rules, and a duplicate
     * materialId throws and ends the loop.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SkinBean.class);
        long tableNativePtr = table.getNativePtr();
        SkinBeanColumnInfo columnInfo = (SkinBeanColumnInfo) realm.getSchema().getColumnInfo(SkinBean.class);
        long pkColumnIndex = columnInfo.materialIdIndex;
        SkinBean object = null;
        while (objects.hasNext()) {
            object = (SkinBean) objects.next();
            // Checking the cache first means an object repeated in the iterator, or already
            // written by an earlier call sharing this map, is written once.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface realmObjectSource = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface)object;
            Object primaryKeyValue = realmObjectSource.realmGet$materialId();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, realmObjectSource.realmGet$materialId());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, realmObjectSource.realmGet$materialId());
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.locationIndex, rowIndex, realmObjectSource.realmGet$location(), false);
            String realmGet$onColor = realmObjectSource.realmGet$onColor();
            if (realmGet$onColor != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.onColorIndex, rowIndex, realmGet$onColor, false);
            }
            String realmGet$onImage = realmObjectSource.realmGet$onImage();
            if (realmGet$onImage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.onImageIndex, rowIndex, realmGet$onImage, false);
            }
            String realmGet$unColor = realmObjectSource.realmGet$unColor();
            if (realmGet$unColor != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.unColorIndex, rowIndex, realmGet$unColor, false);
            }
            String realmGet$unImage = realmObjectSource.realmGet$unImage();
            if (realmGet$unImage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.unImageIndex, rowIndex, realmGet$unImage, false);
            }
            String realmGet$skinDesc = realmObjectSource.realmGet$skinDesc();
            if (realmGet$skinDesc != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.skinDescIndex, rowIndex, realmGet$skinDesc, false);
            }
        }
    }

    /**
     * Like insert, except that a stored materialId reuses that row instead of throwing, so each
     * column of the row is overwritten. For that reason, null strings are written with
     * nativeSetNull here, which clears any value the existing row held.
     */
    public static long insertOrUpdate(Realm realm, SkinBean object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SkinBean.class);
        long tableNativePtr = table.getNativePtr();
        SkinBeanColumnInfo columnInfo = (SkinBeanColumnInfo) realm.getSchema().getColumnInfo(SkinBean.class);
        long pkColumnIndex = columnInfo.materialIdIndex;
        com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface realmObjectSource = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface)object;
        Object primaryKeyValue = realmObjectSource.realmGet$materialId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, realmObjectSource.realmGet$materialId());
        }
        // Example: with materialId 12 stored at row 3, rowIndex stays 3 and that row's columns are
        // overwritten; with 12 absent, a new row keyed 12 is created.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, realmObjectSource.realmGet$materialId());
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.locationIndex, rowIndex, realmObjectSource.realmGet$location(), false);
        String realmGet$onColor = realmObjectSource.realmGet$onColor();
        if (realmGet$onColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.onColorIndex, rowIndex, realmGet$onColor, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.onColorIndex, rowIndex, false);
        }
        String realmGet$onImage = realmObjectSource.realmGet$onImage();
        if (realmGet$onImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.onImageIndex, rowIndex, realmGet$onImage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.onImageIndex, rowIndex, false);
        }
        String realmGet$unColor = realmObjectSource.realmGet$unColor();
        if (realmGet$unColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.unColorIndex, rowIndex, realmGet$unColor, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.unColorIndex, rowIndex, false);
        }
        String realmGet$unImage = realmObjectSource.realmGet$unImage();
        if (realmGet$unImage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.unImageIndex, rowIndex, realmGet$unImage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.unImageIndex, rowIndex, false);
        }
        String realmGet$skinDesc = realmObjectSource.realmGet$skinDesc();
        if (realmGet$skinDesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.skinDescIndex, rowIndex, realmGet$skinDesc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.skinDescIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the same per-object rules. The table and column indices
     * are looked up once for the whole iterator, and cached objects are skipped.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SkinBean.class);
        long tableNativePtr = table.getNativePtr();
        SkinBeanColumnInfo columnInfo = (SkinBeanColumnInfo) realm.getSchema().getColumnInfo(SkinBean.class);
        long pkColumnIndex = columnInfo.materialIdIndex;
        SkinBean object = null;
        while (objects.hasNext()) {
            object = (SkinBean) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface realmObjectSource = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface)object;
            Object primaryKeyValue = realmObjectSource.realmGet$materialId();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, realmObjectSource.realmGet$materialId());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, realmObjectSource.realmGet$materialId());
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.locationIndex, rowIndex, realmObjectSource.realmGet$location(), false);
            String realmGet$onColor = realmObjectSource.realmGet$onColor();
            if (realmGet$onColor != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.onColorIndex, rowIndex, realmGet$onColor, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.onColorIndex, rowIndex, false);
            }
            String realmGet$onImage = realmObjectSource.realmGet$onImage();
            if (realmGet$onImage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.onImageIndex, rowIndex, realmGet$onImage, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.onImageIndex, rowIndex, false);
            }
            String realmGet$unColor = realmObjectSource.realmGet$unColor();
            if (realmGet$unColor != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.unColorIndex, rowIndex, realmGet$unColor, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.unColorIndex, rowIndex, false);
            }
            String realmGet$unImage = realmObjectSource.realmGet$unImage();
            if (realmGet$unImage != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.unImageIndex, rowIndex, realmGet$unImage, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.unImageIndex, rowIndex, false);
            }
            String realmGet$skinDesc = realmObjectSource.realmGet$skinDesc();
            if (realmGet$skinDesc != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.skinDescIndex, rowIndex, realmGet$skinDesc, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.skinDescIndex, rowIndex, false);
            }
        }
    }

    /**
     * Copies a managed SkinBean into a plain SkinBean. It returns null when realmObject is null or
     * currentDepth is greater than maxDepth. The cache maps each source to its copy and to the
     * smallest depth at which it was copied. A hit at the same or a greater depth returns the
     * cached copy; a hit at a smaller depth refills that same copy and lowers the recorded depth.
     */
    public static SkinBean createDetachedCopy(SkinBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SkinBean unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new SkinBean();
            // Cached before the fields are set, so a source met again during this copy maps to the
            // same object.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: a copy cached at minDepth 2 and met again at depth 3 is returned as it
                // is, since 3 >= 2; met at depth 1, it is refilled below and minDepth becomes 1.
                return (SkinBean)cachedObject.object;
            }
            unmanagedObject = (SkinBean)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface unmanagedCopy = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface)unmanagedObject;
        com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface realmSource = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface)realmObject;
        // materialId is copied here, unlike in update, because the target is a plain object and
        // not a proxy that refuses key changes.
        unmanagedCopy.realmSet$materialId(realmSource.realmGet$materialId());
        unmanagedCopy.realmSet$location(realmSource.realmGet$location());
        unmanagedCopy.realmSet$onColor(realmSource.realmGet$onColor());
        unmanagedCopy.realmSet$onImage(realmSource.realmGet$onImage());
        unmanagedCopy.realmSet$unColor(realmSource.realmGet$unColor());
        unmanagedCopy.realmSet$unImage(realmSource.realmGet$unImage());
        unmanagedCopy.realmSet$skinDesc(realmSource.realmGet$skinDesc());

        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed realmObject with newObject's values, nulls
     * included, and returns realmObject. materialId is not set because the proxy setter throws for
     * it after construction; on the path from copyOrUpdate, the row was found by that same key.
     */
    static SkinBean update(Realm realm, SkinBean realmObject, SkinBean newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface realmObjectTarget = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface) realmObject;
        com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface realmObjectSource = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$location(realmObjectSource.realmGet$location());
        realmObjectTarget.realmSet$onColor(realmObjectSource.realmGet$onColor());
        realmObjectTarget.realmSet$onImage(realmObjectSource.realmGet$onImage());
        realmObjectTarget.realmSet$unColor(realmObjectSource.realmGet$unColor());
        realmObjectTarget.realmSet$unImage(realmObjectSource.realmGet$unImage());
        realmObjectTarget.realmSet$skinDesc(realmObjectSource.realmGet$skinDesc());
        return realmObject;
    }

    @Override
    public String toString() {
        // A deleted row or closed realm gives "Invalid object" instead, because the getters below
        // would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example result: SkinBean =
        // proxy[{materialId:5},{location:2},{onColor:null},{onImage:null},{unColor:null},{unImage:null},{skinDesc:null}]
        StringBuilder stringBuilder = new StringBuilder("SkinBean = proxy[");
        stringBuilder.append("{materialId:");
        stringBuilder.append(realmGet$materialId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{location:");
        stringBuilder.append(realmGet$location());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{onColor:");
        // A null string is printed as the text null.
        stringBuilder.append(realmGet$onColor() != null ? realmGet$onColor() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{onImage:");
        stringBuilder.append(realmGet$onImage() != null ? realmGet$onImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unColor:");
        stringBuilder.append(realmGet$unColor() != null ? realmGet$unColor() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unImage:");
        stringBuilder.append(realmGet$unImage() != null ? realmGet$unImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{skinDesc:");
        stringBuilder.append(realmGet$skinDesc() != null ? realmGet$skinDesc() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Lets realm code such as copyOrUpdate and insert reach the proxy's realm and row through its
     * state.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the row, not its field values, so it agrees with equals. Example:
     * start at 17, then 31*17 plus the hash of the path, then 31 times that plus the hash of the
     * table name, then 31 times that plus the folded row index; for row 5, the last step adds 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR with the upper 32 bits keeps the high half of a long row index from being lost in
        // the int cast.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they share class, realm path, table name and row index. Two
     * proxies of the same row obtained separately therefore compare equal, while a plain SkinBean
     * never equals a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_ixdaza_smartvillage_bean_SkinBeanRealmProxy aSkinBean = (com_ixdaza_smartvillage_bean_SkinBeanRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSkinBean.proxyState.getRealm$realm().getPath();
        // Two null paths count as equal; one null path and one non-null path count as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSkinBean.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aSkinBean.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
