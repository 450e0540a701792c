/*
 * Binds the RoomPic model to rows of a Realm table named RoomPic, whose primary key is the
 * createTime column. Each managed instance holds a ProxyState with its Realm and row, plus a
 * RoomPicColumnInfo that maps the nine fields to column indexes, and every getter and setter goes
 * through both after checking that the Realm is valid. The static methods do four jobs: declare
 * the expected schema, create or update managed objects from JSON objects, JSON streams or plain
 * instances, write rows directly through native table calls for bulk insert, and copy managed rows
 * back out into plain objects. Each of these methods takes a caller-supplied cache map, so a
 * source object met twice in one operation resolves to the same row or copy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ixdaza.smartvillage.model.RoomPic;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model so callers keep working with RoomPic while every field access is redirected to
 * the bound row. The realmGet$/realmSet$ pairs implement the generated interface, and the static
 * helpers cast both managed and plain objects to that interface to move values between them.
 */
public class com_ixdaza_smartvillage_model_RoomPicRealmProxy extends RoomPic
		implements RealmObjectProxy, com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface {

	/**
	 * Holds the column index of each persisted field for one opened schema. Proxies receive it
	 * through the object context and look up every column through it instead of by name.
	 */
	static final class RoomPicColumnInfo extends ColumnInfo {

		/**
		 * Each index is the position of the matching column in the RoomPic table, and it is only
		 * meaningful for the schema it was read from.
		 */
		long imgUrlIndex;
		long createTimeIndex;
		long switchIdIndex;
		long switchNameIndex;
		long opPhoneIndex;
		long opTypeIndex;
		long opUserIdIndex;
		long villageIdIndex;
		long roomIdIndex;

		RoomPicColumnInfo(OsSchemaInfo schemaInfo) {
			// Sized for the nine columns registered below, one per persisted field of the model.
			super(9);
			OsObjectSchemaInfo objectSchemaInfo = schemaInfo
					.getObjectSchemaInfo("RoomPic");
			// addColumnDetails records the Java field name and the stored column name, identical
			// here, and returns the index of that column in the table's schema.
			this.imgUrlIndex = this.addColumnDetails("imgUrl", "imgUrl",
					objectSchemaInfo);
			this.createTimeIndex = this.addColumnDetails("createTime",
					"createTime", objectSchemaInfo);
			this.switchIdIndex = this.addColumnDetails("switchId", "switchId",
					objectSchemaInfo);
			this.switchNameIndex = this.addColumnDetails("switchName",
					"switchName", objectSchemaInfo);
			this.opPhoneIndex = this.addColumnDetails("opPhone", "opPhone",
					objectSchemaInfo);
			this.opTypeIndex = this.addColumnDetails("opType", "opType",
					objectSchemaInfo);
			this.opUserIdIndex = this.addColumnDetails("opUserId", "opUserId",
					objectSchemaInfo);
			this.villageIdIndex = this.addColumnDetails("villageId",
					"villageId", objectSchemaInfo);
			this.roomIdIndex = this.addColumnDetails("roomId", "roomId",
					objectSchemaInfo);
		}

		/**
		 * Used by copy(boolean): the base class keeps the mutability flag, and the local copy
		 * fills in the nine indexes from the source.
		 */
		RoomPicColumnInfo(ColumnInfo src, boolean mutable) {
			super(src, mutable);
			copy(src, this);
		}

		@Override
		protected final ColumnInfo copy(boolean mutable) {
			return new RoomPicColumnInfo(this, mutable);
		}

		@Override
		protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
			final RoomPicColumnInfo src = (RoomPicColumnInfo) rawSrc;
			final RoomPicColumnInfo dst = (RoomPicColumnInfo) rawDst;
			dst.imgUrlIndex = src.imgUrlIndex;
			dst.createTimeIndex = src.createTimeIndex;
			dst.switchIdIndex = src.switchIdIndex;
			dst.switchNameIndex = src.switchNameIndex;
			dst.opPhoneIndex = src.opPhoneIndex;
			dst.opTypeIndex = src.opTypeIndex;
			dst.opUserIdIndex = src.opUserIdIndex;
			dst.villageIdIndex = src.villageIdIndex;
			dst.roomIdIndex = src.roomIdIndex;
		}
	}

	public static final class ClassNameHelper {
		/**
		 * Table name under which the model is stored; it is the same name passed to
		 * getObjectSchemaInfo and to the schema builder below.
		 */
		public static final String INTERNAL_CLASS_NAME = "RoomPic";
	}

	/**
	 * Set once by realm$injectObjectContext and then used for every column lookup made by this
	 * instance.
	 */
	private RoomPicColumnInfo columnInfo;
	/**
	 * Null until realm$injectObjectContext runs; afterwards it carries the Realm, the row, the
	 * default-value flag and the excluded fields for this proxy.
	 */
	private ProxyState<RoomPic> proxyState;
	/**
	 * Built once when the class is loaded, so getExpectedObjectSchemaInfo hands out the same
	 * instance on every call.
	 */
	private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

	com_ixdaza_smartvillage_model_RoomPicRealmProxy() {
		// Marks construction as finished, so setters called from here on take the managed path and
		// write real values instead of the default-value path.
		proxyState.setConstructionFinished();
	}

	@Override
	public void realm$injectObjectContext() {
		if (this.proxyState != null) {
			return;
		}

		// The context is filled by objectContext.set in copyOrUpdate and
		// createOrUpdateUsingJsonObject right before a proxy is built, and those callers clear it
		// again in a finally block.
		final BaseRealm.RealmObjectContext context = BaseRealm.objectContext
				.get();
		// The cast relies on the context carrying the RoomPic column info. Both callers above pass
		// realm.getSchema().getColumnInfo(RoomPic.class).
		this.columnInfo = (RoomPicColumnInfo) context.getColumnInfo();
		this.proxyState = new ProxyState<RoomPic>(this);
		proxyState.setRealm$realm(context.getRealm());
		proxyState.setRow$realm(context.getRow());
		proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
		proxyState.setExcludeFields$realm(context.getExcludeFields());
	}

	@SuppressWarnings("cast")
	public String realmGet$imgUrl() {
		// Validates the owning Realm before touching the row, so reads never go through a Realm
		// that checkIfValid rejects.
		proxyState.getRealm$realm().checkIfValid();
		return (java.lang.String) proxyState.getRow$realm().getString(
				columnInfo.imgUrlIndex);
	}

	/**
	 * Has two paths. While the object is still under construction, a field initializer's value is
	 * written with the default flag set, but only if the context accepts defaults. After
	 * construction, the value is written normally. In both paths null clears the column, which the
	 * schema allows because imgUrl is nullable.
	 */
	public void realmSet$imgUrl(String value) {
		if (proxyState.isUnderConstruction()) {
			// When defaults are rejected, as in copy and in the update lookups, the initializer's
			// value is dropped so the column keeps what the row already holds.
			if (!proxyState.getAcceptDefaultValue$realm()) {
				return;
			}
			// Writes through the table with the row index and the default flag true, instead of
			// the row setters used after construction.
			final Row row = proxyState.getRow$realm();
			if (value == null) {
				row.getTable().setNull(columnInfo.imgUrlIndex, row.getIndex(),
						true);
				return;
			}
			row.getTable().setString(columnInfo.imgUrlIndex, row.getIndex(),
					value, true);
			return;
		}

		proxyState.getRealm$realm().checkIfValid();
		if (value == null) {
			proxyState.getRow$realm().setNull(columnInfo.imgUrlIndex);
			return;
		}
		proxyState.getRow$realm().setString(columnInfo.imgUrlIndex, value);
	}

	public long realmGet$createTime() {
		proxyState.getRealm$realm().checkIfValid();
		return (long) proxyState.getRow$realm().getLong(
				columnInfo.createTimeIndex);
	}

	/**
	 * Any call after construction fails, even one that passes the current value, because the row's
	 * identity rests on this column. The key is only ever set when the row is created from it,
	 * through createObjectInternal or createRowWithPrimaryKey.
	 */
	public void realmSet$createTime(long value) {
		if (proxyState.isUnderConstruction()) {
			// default value of the primary key field is ignored.
			return;
		}

		// This is the primary key and we can't change it.
		proxyState.getRealm$realm().checkIfValid();
		throw new RealmException(
				"Primary key field 'createTime' cannot be changed after object was created.");
	}

	public long realmGet$switchId() {
		proxyState.getRealm$realm().checkIfValid();
		return (long) proxyState.getRow$realm().getLong(columnInfo.switchIdIndex);
	}

	/**
	 * Integer columns have no null case, so both paths write the value as given once the
	 * default-value rule allows it.
	 */
	public void realmSet$switchId(long value) {
		if (proxyState.isUnderConstruction()) {
			if (!proxyState.getAcceptDefaultValue$realm()) {
				return;
			}
			final Row row = proxyState.getRow$realm();
			row.getTable().setLong(columnInfo.switchIdIndex, row.getIndex(),
					value, true);
			return;
		}

		proxyState.getRealm$realm().checkIfValid();
		proxyState.getRow$realm()
				.setLong(columnInfo.switchIdIndex, value);
	}

	public String realmGet$switchName() {
		proxyState.getRealm$realm().checkIfValid();
		return (java.lang.String) proxyState.getRow$realm().getString(
				columnInfo.switchNameIndex);
	}

	/**
	 * switchName is required in the schema, so null throws in both paths, even during construction
	 * when defaults are accepted.
	 */
	public void realmSet$switchName(String value) {
		if (proxyState.isUnderConstruction()) {
			if (!proxyState.getAcceptDefaultValue$realm()) {
				return;
			}
			final Row row = proxyState.getRow$realm();
			if (value == null) {
				throw new IllegalArgumentException(
						"Trying to set non-nullable field 'switchName' to null.");
			}
			row.getTable().setString(columnInfo.switchNameIndex,
					row.getIndex(), value, true);
			return;
		}

		proxyState.getRealm$realm().checkIfValid();
		if (value == null) {
			throw new IllegalArgumentException(
					"Trying to set non-nullable field 'switchName' to null.");
		}
		proxyState.getRow$realm().setString(columnInfo.switchNameIndex, value);
	}

	public String realmGet$opPhone() {
		proxyState.getRealm$realm().checkIfValid();
		return (java.lang.String) proxyState.getRow$realm().getString(
				columnInfo.opPhoneIndex);
	}

	public void realmSet$opPhone(String value) {
		if (proxyState.isUnderConstruction()) {
			if (!proxyState.getAcceptDefaultValue$realm()) {
				return;
			}
			final Row row = proxyState.getRow$realm();
			if (value == null) {
				row.getTable().setNull(columnInfo.opPhoneIndex, row.getIndex(),
						true);
				return;
			}
			row.getTable().setString(columnInfo.opPhoneIndex, row.getIndex(),
					value, true);
			return;
		}

		proxyState.getRealm$realm().checkIfValid();
		if (value == null) {
			proxyState.getRow$realm().setNull(columnInfo.opPhoneIndex);
			return;
		}
		proxyState.getRow$realm().setString(columnInfo.opPhoneIndex, value);
	}

	public int realmGet$opType() {
		proxyState.getRealm$realm().checkIfValid();
		// The column stores a long. The setter widens the int, and this cast narrows it back, so
		// values written through this class round-trip exactly.
		return (int) proxyState.getRow$realm().getLong(columnInfo.opTypeIndex);
	}

	public void realmSet$opType(int value) {
		if (proxyState.isUnderConstruction()) {
			if (!proxyState.getAcceptDefaultValue$realm()) {
				return;
			}
			final Row row = proxyState.getRow$realm();
			// An int argument goes to setLong unchanged in value, for example 3 is stored as 3L.
			row.getTable().setLong(columnInfo.opTypeIndex, row.getIndex(),
					value, true);
			return;
		}

		proxyState.getRealm$realm().checkIfValid();
		proxyState.getRow$realm()
				.setLong(columnInfo.opTypeIndex, value);
	}

	public long realmGet$opUserId() {
		proxyState.getRealm$realm().checkIfValid();
		return (long) proxyState.getRow$realm()
				.getLong(columnInfo.opUserIdIndex);
	}

	public void realmSet$opUserId(long value) {
		if (proxyState.isUnderConstruction()) {
			if (!proxyState.getAcceptDefaultValue$realm()) {
				return;
			}
			final Row row = proxyState.getRow$realm();
			row.getTable().setLong(columnInfo.opUserIdIndex, row.getIndex(),
					value, true);
			return;
		}

		proxyState.getRealm$realm().checkIfValid();
		proxyState.getRow$realm()
				.setLong(columnInfo.opUserIdIndex, value);
	}

	public long realmGet$villageId() {
		proxyState.getRealm$realm().checkIfValid();
		return (long) proxyState.getRow$realm().getLong(
				columnInfo.villageIdIndex);
	}

	public void realmSet$villageId(long value) {
		if (proxyState.isUnderConstruction()) {
			if (!proxyState.getAcceptDefaultValue$realm()) {
				return;
			}
			final Row row = proxyState.getRow$realm();
			row.getTable().setLong(columnInfo.villageIdIndex, row.getIndex(),
					value, true);
			return;
		}

		proxyState.getRealm$realm().checkIfValid();
		proxyState.getRow$realm().setLong(columnInfo.villageIdIndex, value);
	}

	public long realmGet$roomId() {
		proxyState.getRealm$realm().checkIfValid();
		return (long) proxyState.getRow$realm().getLong(columnInfo.roomIdIndex);
	}

	public void realmSet$roomId(long value) {
		if (proxyState.isUnderConstruction()) {
			if (!proxyState.getAcceptDefaultValue$realm()) {
				return;
			}
			final Row row = proxyState.getRow$realm();
			row.getTable().setLong(columnInfo.roomIdIndex, row.getIndex(),
					value, true);
			return;
		}

		proxyState.getRealm$realm().checkIfValid();
		proxyState.getRow$realm().setLong(columnInfo.roomIdIndex, value);
	}

	/**
	 * Declares nine persisted properties and no computed ones. The flags after the type are
	 * primary key, indexed and required. So createTime is the indexed, required key; imgUrl and
	 * opPhone are the only nullable columns; switchName and every integer field are required.
	 */
	private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
		final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder(
				"RoomPic", 9, 0);
		builder.addPersistedProperty("imgUrl", RealmFieldType.STRING, false,
				false, false);
		builder.addPersistedProperty("createTime", RealmFieldType.INTEGER,
				true, true, true);
		builder.addPersistedProperty("switchId", RealmFieldType.INTEGER, false,
				false, true);
		builder.addPersistedProperty("switchName", RealmFieldType.STRING,
				false, false, true);
		builder.addPersistedProperty("opPhone", RealmFieldType.STRING, false,
				false, false);
		builder.addPersistedProperty("opType", RealmFieldType.INTEGER, false,
				false, true);
		builder.addPersistedProperty("opUserId", RealmFieldType.INTEGER, false,
				false, true);
		builder.addPersistedProperty("villageId", RealmFieldType.INTEGER, false,
				false, true);
		builder.addPersistedProperty("roomId", RealmFieldType.INTEGER, false,
				false, true);
		return builder.build();
	}

	/**
	 * Returns the declared schema built at class load, not the schema of an opened file;
	 * createColumnInfo does the lookup against a real schema.
	 */
	public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
		return expectedObjectSchemaInfo;
	}

	/**
	 * Resolves the indexes against the given schema. Proxies created for that schema then reuse
	 * the result through the object context.
	 */
	public static RoomPicColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
		return new RoomPicColumnInfo(schemaInfo);
	}

	public static String getSimpleClassName() {
		return "RoomPic";
	}

	@SuppressWarnings("cast")
	public static RoomPic createOrUpdateUsingJsonObject(Realm realm,
			JSONObject json, boolean update) throws JSONException {
		// Nothing is excluded when creating from JSON, so every field initializer can supply a
		// default.
		final List<String> excludeFields = Collections.<String> emptyList();
		RoomPic obj = null;
		if (update) {
			Table table = realm.getTable(RoomPic.class);
			final RoomPicColumnInfo columnInfo = (RoomPicColumnInfo) realm
					.getSchema().getColumnInfo(RoomPic.class);
			long pkColumnIndex = columnInfo.createTimeIndex;
			long rowIndex = Table.NO_MATCH;
			// A JSON null key skips the lookup, so rowIndex stays NO_MATCH and the code falls
			// through to creating a new object.
			if (!json.isNull("createTime")) {
				rowIndex = table.findFirstLong(pkColumnIndex,
						json.getLong("createTime"));
			}
			if (rowIndex != Table.NO_MATCH) {
				final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext
						.get();
				// The context is set only around the proxy construction, so
				// realm$injectObjectContext binds the new proxy to the found row. The finally
				// block clears it even if construction throws, so the row does not leak into the
				// next proxy built on this thread.
				try {
					// The false argument rejects defaults, so field initializers running during
					// construction cannot overwrite the stored values of the existing row.
					objectContext.set(realm, table.getUncheckedRow(rowIndex),
							realm.getSchema().getColumnInfo(RoomPic.class),
							false, Collections.<String> emptyList());
					obj = new io.realm.com_ixdaza_smartvillage_model_RoomPicRealmProxy();
				} finally {
					objectContext.clear();
				}
			}
		}
		if (obj == null) {
			// The key must be present to create a row; on the update path a missing key leaves obj
			// null and ends here as well.
			if (!json.has("createTime")) {
				throw new IllegalArgumentException(
						"JSON object doesn't have the primary key field 'createTime'.");
			}
			// A JSON null key is passed on to createObjectInternal as a null primary key.
			if (json.isNull("createTime")) {
				obj = realm.createObjectInternal(RoomPic.class, null, true,
						excludeFields);
			} else {
				obj = realm.createObjectInternal(RoomPic.class,
						json.getLong("createTime"), true, excludeFields);
			}
		}
		final com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface objProxy = (com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) obj;
		if (json.has("imgUrl")) {
			if (json.isNull("imgUrl")) {
				objProxy.realmSet$imgUrl(null);
			} else {
				objProxy.realmSet$imgUrl((String) json.getString("imgUrl"));
			}
		}
		// Integer fields reject JSON null outright because their columns are required; an absent
		// key is simply skipped.
		if (json.has("switchId")) {
			if (json.isNull("switchId")) {
				throw new IllegalArgumentException(
						"Trying to set non-nullable field 'switchId' to null.");
			} else {
				objProxy.realmSet$switchId((long) json.getLong("switchId"));
			}
		}
		// A null switchName is still handed to the setter, which throws because the column is
		// required.
		if (json.has("switchName")) {
			if (json.isNull("switchName")) {
				objProxy.realmSet$switchName(null);
			} else {
				objProxy.realmSet$switchName((String) json
						.getString("switchName"));
			}
		}
		if (json.has("opPhone")) {
			if (json.isNull("opPhone")) {
				objProxy.realmSet$opPhone(null);
			} else {
				objProxy.realmSet$opPhone((String) json.getString("opPhone"));
			}
		}
		if (json.has("opType")) {
			if (json.isNull("opType")) {
				throw new IllegalArgumentException(
						"Trying to set non-nullable field 'opType' to null.");
			} else {
				// getInt narrows the JSON number to int, and the setter widens it back for
				// storage.
				objProxy.realmSet$opType((int) json.getInt("opType"));
			}
		}
		if (json.has("opUserId")) {
			if (json.isNull("opUserId")) {
				throw new IllegalArgumentException(
						"Trying to set non-nullable field 'opUserId' to null.");
			} else {
				objProxy.realmSet$opUserId((long) json.getLong("opUserId"));
			}
		}
		if (json.has("villageId")) {
			if (json.isNull("villageId")) {
				throw new IllegalArgumentException(
						"Trying to set non-nullable field 'villageId' to null.");
			} else {
				objProxy.realmSet$villageId((long) json.getLong("villageId"));
			}
		}
		if (json.has("roomId")) {
			if (json.isNull("roomId")) {
				throw new IllegalArgumentException(
						"Trying to set non-nullable field 'roomId' to null.");
			} else {
				objProxy.realmSet$roomId((long) json.getLong("roomId"));
			}
		}
		return obj;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static RoomPic createUsingJsonStream(Realm realm, JsonReader reader)
			throws IOException {
		final RoomPic obj = new RoomPic();
		final com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface objProxy = (com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) obj;
		boolean hasPrimaryKey = false;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("imgUrl")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					objProxy.realmSet$imgUrl(null);
				} else {
					objProxy.realmSet$imgUrl((String) reader.nextString());
				}
			} else if (name.equals("createTime")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					throw new IllegalArgumentException(
							"Trying to set non-nullable field 'createTime' to null.");
				} else {
					// obj is a plain RoomPic rather than this proxy class, so this call does not
					// reach the throwing proxy setter and the key can be assigned here.
					objProxy.realmSet$createTime((long) reader.nextLong());
				}
				// Recorded only once a non-null key was read, since a null key has already thrown
				// above.
				hasPrimaryKey = true;
			} else if (name.equals("switchId")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					throw new IllegalArgumentException(
							"Trying to set non-nullable field 'switchId' to null.");
				} else {
					objProxy.realmSet$switchId((long) reader.nextLong());
				}
			} else if (name.equals("switchName")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					objProxy.realmSet$switchName(null);
				} else {
					objProxy.realmSet$switchName((String) reader.nextString());
				}
			} else if (name.equals("opPhone")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					objProxy.realmSet$opPhone(null);
				} else {
					objProxy.realmSet$opPhone((String) reader.nextString());
				}
			} else if (name.equals("opType")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					throw new IllegalArgumentException(
							"Trying to set non-nullable field 'opType' to null.");
				} else {
					objProxy.realmSet$opType((int) reader.nextInt());
				}
			} else if (name.equals("opUserId")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					throw new IllegalArgumentException(
							"Trying to set non-nullable field 'opUserId' to null.");
				} else {
					objProxy.realmSet$opUserId((long) reader.nextLong());
				}
			} else if (name.equals("villageId")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					throw new IllegalArgumentException(
							"Trying to set non-nullable field 'villageId' to null.");
				} else {
					objProxy.realmSet$villageId((long) reader.nextLong());
				}
			} else if (name.equals("roomId")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					throw new IllegalArgumentException(
							"Trying to set non-nullable field 'roomId' to null.");
				} else {
					objProxy.realmSet$roomId((long) reader.nextLong());
				}
			} else {
				// Unknown keys are skipped together with their whole value, nested or not, so
				// extra JSON fields are ignored.
				reader.skipValue();
			}
		}
		reader.endObject();
		if (!hasPrimaryKey) {
			throw new IllegalArgumentException(
					"JSON object doesn't have the primary key field 'createTime'.");
		}
		// The detached object becomes managed here, and copyToRealm creates the row from the
		// createTime gathered above.
		return realm.copyToRealm(obj);
	}

	public static RoomPic copyOrUpdate(Realm realm, RoomPic object,
			boolean update, Map<RealmModel, RealmObjectProxy> cache) {
		if (object instanceof RealmObjectProxy
				&& ((RealmObjectProxy) object).realmGet$proxyState()
						.getRealm$realm() != null) {
			final BaseRealm realm1 = ((RealmObjectProxy) object)
					.realmGet$proxyState().getRealm$realm();
			// The thread check runs before the path check, so an object from the same file but
			// another thread's Realm still throws.
			if (realm1.threadId != realm.threadId) {
				throw new IllegalArgumentException(
						"Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
			}
			if (realm1.getPath().equals(realm.getPath())) {
				return object;
			}
		}
		final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext
				.get();
		// A cache hit returns the proxy already produced for this source during the current
		// operation, so the same object is never copied twice.
		RealmObjectProxy cachedRealmObject = cache.get(object);
		if (cachedRealmObject != null) {
			return (RoomPic) cachedRealmObject;
		}

		RoomPic realmObject = null;
		boolean canUpdate = update;
		if (canUpdate) {
			Table table = realm.getTable(RoomPic.class);
			final RoomPicColumnInfo columnInfo = (RoomPicColumnInfo) realm
					.getSchema().getColumnInfo(RoomPic.class);
			long pkColumnIndex = columnInfo.createTimeIndex;
			long rowIndex = table.findFirstLong(pkColumnIndex,
					((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$createTime());
			if (rowIndex == Table.NO_MATCH) {
				// No row has this key, so the object is copied into a new row instead of updated.
				canUpdate = false;
			} else {
				try {
					objectContext.set(realm, table.getUncheckedRow(rowIndex),
							realm.getSchema().getColumnInfo(RoomPic.class),
							false, Collections.<String> emptyList());
					realmObject = new io.realm.com_ixdaza_smartvillage_model_RoomPicRealmProxy();
					// Cached before update runs, so a later reference to the same source in this
					// operation resolves to this proxy.
					cache.put(object, (RealmObjectProxy) realmObject);
				} finally {
					objectContext.clear();
				}
			}
		}
		return (canUpdate) ? update(realm, realmObject, object, cache) : copy(
				realm, object, update, cache);
	}

	/**
	 * Creates the row keyed on the source's createTime and caches it before copying any fields.
	 * The key is therefore fixed at creation and never passes through its setter, which throws
	 * after construction. The remaining eight fields are then copied through the managed setters.
	 */
	public static RoomPic copy(Realm realm, RoomPic newObject, boolean update,
			Map<RealmModel, RealmObjectProxy> cache) {
		RealmObjectProxy cachedRealmObject = cache.get(newObject);
		if (cachedRealmObject != null) {
			return (RoomPic) cachedRealmObject;
		}
		// default values are rejected when creating the managed copy.
		RoomPic realmObject = realm.createObjectInternal(RoomPic.class,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) newObject).realmGet$createTime(),
				false, Collections.<String> emptyList());
		cache.put(newObject, (RealmObjectProxy) realmObject);
		final com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface realmObjectSource = (com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) newObject;
		final com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface realmObjectCopy = (com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) realmObject;
		// The copy order does not matter here: each setter writes its own column, and switchName
		// throws if the source holds null.
		realmObjectCopy.realmSet$imgUrl(realmObjectSource.realmGet$imgUrl());
		realmObjectCopy
				.realmSet$switchId(realmObjectSource.realmGet$switchId());
		realmObjectCopy.realmSet$switchName(realmObjectSource
				.realmGet$switchName());
		realmObjectCopy.realmSet$opPhone(realmObjectSource.realmGet$opPhone());
		realmObjectCopy.realmSet$opType(realmObjectSource.realmGet$opType());
		realmObjectCopy.realmSet$opUserId(realmObjectSource.realmGet$opUserId());
		realmObjectCopy
				.realmSet$villageId(realmObjectSource.realmGet$villageId());
		realmObjectCopy.realmSet$roomId(realmObjectSource.realmGet$roomId());
		return realmObject;
	}

	public static long insert(Realm realm, RoomPic object,
			Map<RealmModel, Long> cache) {
		if (object instanceof RealmObjectProxy) {
			RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
			if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null
					&& realmObjectProxy.realmGet$proxyState().getRealm$realm()
							.getPath().equals(realm.getPath())) {
				return realmObjectProxy.realmGet$proxyState().getRow$realm()
						.getIndex();
			}
		}
		Table table = realm.getTable(RoomPic.class);
		long tableNativePtr = table.getNativePtr();
		RoomPicColumnInfo columnInfo = (RoomPicColumnInfo) realm.getSchema()
				.getColumnInfo(RoomPic.class);
		long pkColumnIndex = columnInfo.createTimeIndex;
		long rowIndex = Table.NO_MATCH;
		Long primaryKeyValue = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
				.realmGet$createTime();
		if (primaryKeyValue != null) {
			// Looks up the key with the native integer search on the primary key column to find
			// out whether the key is already taken.
			rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex,
					((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$createTime());
		}
		if (rowIndex == Table.NO_MATCH) {
			rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex,
					((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$createTime());
		} else {
			Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
		}
		// Cached as soon as the row exists, so later references to this object in the same
		// operation map to this row index.
		cache.put(object, rowIndex);
		String realmGet$imgUrl = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
				.realmGet$imgUrl();
		// A null string is left unwritten here because the row is brand new and keeps the value it
		// was created with.
		if (realmGet$imgUrl != null) {
			Table.nativeSetString(tableNativePtr, columnInfo.imgUrlIndex,
					rowIndex, realmGet$imgUrl, false);
		}
		// Native setters take the table pointer and the row index directly. The final false marks
		// each write as a real value rather than a default.
		Table.nativeSetLong(tableNativePtr, columnInfo.switchIdIndex, rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$switchId(),
				false);
		String realmGet$switchName = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
				.realmGet$switchName();
		if (realmGet$switchName != null) {
			Table.nativeSetString(tableNativePtr, columnInfo.switchNameIndex,
					rowIndex, realmGet$switchName, false);
		}
		String realmGet$opPhone = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
				.realmGet$opPhone();
		if (realmGet$opPhone != null) {
			Table.nativeSetString(tableNativePtr, columnInfo.opPhoneIndex,
					rowIndex, realmGet$opPhone, false);
		}
		Table.nativeSetLong(tableNativePtr, columnInfo.opTypeIndex, rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$opType(), false);
		Table.nativeSetLong(tableNativePtr, columnInfo.opUserIdIndex, rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$opUserId(),
				false);
		Table.nativeSetLong(tableNativePtr, columnInfo.villageIdIndex,
				rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$villageId(),
				false);
		Table.nativeSetLong(tableNativePtr, columnInfo.roomIdIndex, rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$roomId(), false);
		return rowIndex;
	}

	/**
	 * Resolves the table, native pointer and column info once for the whole batch. Each object not
	 * yet cached gets the same treatment as the single-object insert, and managed objects at this
	 * path are only recorded with their existing row index.
	 */
	public static void insert(Realm realm, Iterator<? extends RealmModel> objects,
			Map<RealmModel, Long> cache) {
		Table table = realm.getTable(RoomPic.class);
		long tableNativePtr = table.getNativePtr();
		RoomPicColumnInfo columnInfo = (RoomPicColumnInfo) realm.getSchema()
				.getColumnInfo(RoomPic.class);
		long pkColumnIndex = columnInfo.createTimeIndex;
		RoomPic object = null;
		while (objects.hasNext()) {
			object = (RoomPic) objects.next();
			// An instance already in the cache was handled earlier in this batch and is skipped,
			// so the same instance appearing twice is written once.
			if (!cache.containsKey(object)) {
				if (object instanceof RealmObjectProxy) {
					RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
					if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
						cache.put(object, realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex());
						continue;
					}
				}
				long rowIndex = Table.NO_MATCH;
				Long primaryKeyValue = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
						.realmGet$createTime();
				if (primaryKeyValue != null) {
					rowIndex = Table.nativeFindFirstInt(tableNativePtr,
							pkColumnIndex,
							((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
									.realmGet$createTime());
				}
				if (rowIndex == Table.NO_MATCH) {
					rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex,
							((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
									.realmGet$createTime());
				} else {
					// A second, distinct object carrying a key that already exists stops the batch
					// with the duplicate-key error; rows written before it remain.
					Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
				}
				cache.put(object, rowIndex);
				String realmGet$imgUrl = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
						.realmGet$imgUrl();
				if (realmGet$imgUrl != null) {
					Table.nativeSetString(tableNativePtr,
							columnInfo.imgUrlIndex, rowIndex, realmGet$imgUrl,
							false);
				}
				Table.nativeSetLong(tableNativePtr, columnInfo.switchIdIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$switchId(),
						false);
				String realmGet$switchName = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
						.realmGet$switchName();
				if (realmGet$switchName != null) {
					Table.nativeSetString(tableNativePtr,
							columnInfo.switchNameIndex, rowIndex,
							realmGet$switchName, false);
				}
				String realmGet$opPhone = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
						.realmGet$opPhone();
				if (realmGet$opPhone != null) {
					Table.nativeSetString(tableNativePtr,
							columnInfo.opPhoneIndex, rowIndex, realmGet$opPhone,
							false);
				}
				Table.nativeSetLong(tableNativePtr, columnInfo.opTypeIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$opType(),
						false);
				Table.nativeSetLong(tableNativePtr, columnInfo.opUserIdIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$opUserId(),
						false);
				Table.nativeSetLong(tableNativePtr, columnInfo.villageIdIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$villageId(),
						false);
				Table.nativeSetLong(tableNativePtr, columnInfo.roomIdIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$roomId(),
						false);
			}
		}
	}

	/**
	 * Works like insert, except that a row already holding this createTime is reused and
	 * overwritten instead of raising a duplicate-key error.
	 */
	public static long insertOrUpdate(Realm realm, RoomPic object,
			Map<RealmModel, Long> cache) {
		if (object instanceof RealmObjectProxy) {
			RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
			if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null
					&& realmObjectProxy.realmGet$proxyState().getRealm$realm()
							.getPath().equals(realm.getPath())) {
				return realmObjectProxy.realmGet$proxyState().getRow$realm()
						.getIndex();
			}
		}
		Table table = realm.getTable(RoomPic.class);
		long tableNativePtr = table.getNativePtr();
		RoomPicColumnInfo columnInfo = (RoomPicColumnInfo) realm.getSchema()
				.getColumnInfo(RoomPic.class);
		long pkColumnIndex = columnInfo.createTimeIndex;
		long rowIndex = Table.NO_MATCH;
		Long primaryKeyValue = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
				.realmGet$createTime();
		if (primaryKeyValue != null) {
			rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex,
					((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$createTime());
		}
		// Only a missing key creates a row. A found row keeps its index, and every column is
		// rewritten below.
		if (rowIndex == Table.NO_MATCH) {
			rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex,
					((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$createTime());
		}
		cache.put(object, rowIndex);
		String realmGet$imgUrl = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
				.realmGet$imgUrl();
		// Unlike insert, a null string is written as null explicitly, because the target may be an
		// existing row whose old value has to be cleared.
		if (realmGet$imgUrl != null) {
			Table.nativeSetString(tableNativePtr, columnInfo.imgUrlIndex,
					rowIndex, realmGet$imgUrl, false);
		} else {
			Table.nativeSetNull(tableNativePtr, columnInfo.imgUrlIndex,
					rowIndex, false);
		}
		Table.nativeSetLong(tableNativePtr, columnInfo.switchIdIndex, rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$switchId(),
				false);
		String realmGet$switchName = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
				.realmGet$switchName();
		if (realmGet$switchName != null) {
			Table.nativeSetString(tableNativePtr, columnInfo.switchNameIndex,
					rowIndex, realmGet$switchName, false);
		} else {
			Table.nativeSetNull(tableNativePtr, columnInfo.switchNameIndex,
					rowIndex, false);
		}
		String realmGet$opPhone = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
				.realmGet$opPhone();
		if (realmGet$opPhone != null) {
			Table.nativeSetString(tableNativePtr, columnInfo.opPhoneIndex,
					rowIndex, realmGet$opPhone, false);
		} else {
			Table.nativeSetNull(tableNativePtr, columnInfo.opPhoneIndex,
					rowIndex, false);
		}
		Table.nativeSetLong(tableNativePtr, columnInfo.opTypeIndex, rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$opType(), false);
		Table.nativeSetLong(tableNativePtr, columnInfo.opUserIdIndex, rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$opUserId(),
				false);
		Table.nativeSetLong(tableNativePtr, columnInfo.villageIdIndex,
				rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$villageId(),
				false);
		Table.nativeSetLong(tableNativePtr, columnInfo.roomIdIndex, rowIndex,
				((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$roomId(), false);
		return rowIndex;
	}

	/**
	 * Batch form of insertOrUpdate. It resolves the table and columns once, then creates or reuses
	 * a row by key for each object not yet cached and rewrites all of that row's columns.
	 */
	public static void insertOrUpdate(Realm realm,
			Iterator<? extends RealmModel> objects,
			Map<RealmModel, Long> cache) {
		Table table = realm.getTable(RoomPic.class);
		long tableNativePtr = table.getNativePtr();
		RoomPicColumnInfo columnInfo = (RoomPicColumnInfo) realm.getSchema()
				.getColumnInfo(RoomPic.class);
		long pkColumnIndex = columnInfo.createTimeIndex;
		RoomPic object = null;
		while (objects.hasNext()) {
			object = (RoomPic) objects.next();
			// Skipping cached instances stops the same object from being written twice within one
			// batch.
			if (!cache.containsKey(object)) {
				if (object instanceof RealmObjectProxy) {
					RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
					if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
						cache.put(object, realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex());
						continue;
					}
				}
				long rowIndex = Table.NO_MATCH;
				Long primaryKeyValue = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
						.realmGet$createTime();
				if (primaryKeyValue != null) {
					rowIndex = Table.nativeFindFirstInt(tableNativePtr,
							pkColumnIndex,
							((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
									.realmGet$createTime());
				}
				if (rowIndex == Table.NO_MATCH) {
					rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex,
							((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
									.realmGet$createTime());
				}
				cache.put(object, rowIndex);
				String realmGet$imgUrl = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
						.realmGet$imgUrl();
				if (realmGet$imgUrl != null) {
					Table.nativeSetString(tableNativePtr,
							columnInfo.imgUrlIndex, rowIndex, realmGet$imgUrl,
							false);
				} else {
					Table.nativeSetNull(tableNativePtr,
							columnInfo.imgUrlIndex, rowIndex, false);
				}
				Table.nativeSetLong(tableNativePtr, columnInfo.switchIdIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$switchId(),
						false);
				String realmGet$switchName = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
						.realmGet$switchName();
				if (realmGet$switchName != null) {
					Table.nativeSetString(tableNativePtr,
							columnInfo.switchNameIndex, rowIndex,
							realmGet$switchName, false);
				} else {
					Table.nativeSetNull(tableNativePtr,
							columnInfo.switchNameIndex, rowIndex, false);
				}
				String realmGet$opPhone = ((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object)
						.realmGet$opPhone();
				if (realmGet$opPhone != null) {
					Table.nativeSetString(tableNativePtr,
							columnInfo.opPhoneIndex, rowIndex, realmGet$opPhone,
							false);
				} else {
					Table.nativeSetNull(tableNativePtr,
							columnInfo.opPhoneIndex, rowIndex, false);
				}
				Table.nativeSetLong(tableNativePtr, columnInfo.opTypeIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$opType(),
						false);
				Table.nativeSetLong(tableNativePtr, columnInfo.opUserIdIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$opUserId(),
						false);
				Table.nativeSetLong(tableNativePtr, columnInfo.villageIdIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$villageId(),
						false);
				Table.nativeSetLong(tableNativePtr, columnInfo.roomIdIndex,
						rowIndex,
						((com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) object).realmGet$roomId(),
						false);
			}
		}
	}

	/**
	 * Copies a managed row into a plain RoomPic, following references down to maxDepth levels.
	 * Null input, or a depth beyond maxDepth, returns null. The cache records each copy together
	 * with the shallowest depth at which it was reached.
	 */
	public static RoomPic createDetachedCopy(RoomPic realmObject,
			int currentDepth, int maxDepth,
			Map<RealmModel, CacheData<RealmModel>> cache) {
		if (currentDepth > maxDepth || realmObject == null) {
			return null;
		}
		CacheData<RealmModel> cachedObject = cache.get(realmObject);
		RoomPic unmanagedObject;
		if (cachedObject == null) {
			unmanagedObject = new RoomPic();
			cache.put(realmObject,
					new RealmObjectProxy.CacheData<RealmModel>(currentDepth,
							(RoomPic) unmanagedObject));
		} else {
			// Reuse cached object or recreate it because it was encountered at
			// a lower depth.
			if (currentDepth >= cachedObject.minDepth) {
				return (RoomPic) cachedObject.object;
			}
			// Reached at a shallower depth than before, so the same copy is refilled and its
			// minDepth lowered. Example: a copy cached at depth 2 and now met at depth 1 is
			// refilled with minDepth 1; met again at depth 3, it is returned as is.
			unmanagedObject = (RoomPic) cachedObject.object;
			cachedObject.minDepth = currentDepth;
		}
		final com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface unmanagedCopy = (com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) unmanagedObject;
		final com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface realmSource = (com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) realmObject;
		unmanagedCopy.realmSet$imgUrl(realmSource.realmGet$imgUrl());
		// createTime can be copied here because the target is a plain object, whose setter does
		// not throw the way the proxy's does.
		unmanagedCopy.realmSet$createTime(realmSource.realmGet$createTime());
		unmanagedCopy.realmSet$switchId(realmSource.realmGet$switchId());
		unmanagedCopy.realmSet$switchName(realmSource.realmGet$switchName());
		unmanagedCopy.realmSet$opPhone(realmSource.realmGet$opPhone());
		unmanagedCopy.realmSet$opType(realmSource.realmGet$opType());
		unmanagedCopy.realmSet$opUserId(realmSource.realmGet$opUserId());
		unmanagedCopy.realmSet$villageId(realmSource.realmGet$villageId());
		unmanagedCopy.realmSet$roomId(realmSource.realmGet$roomId());
		return unmanagedObject;
	}

	/**
	 * Overwrites every field except createTime on the bound proxy. The key is left out because it
	 * already equals the source's key, which is how the row was found, and the proxy setter for it
	 * throws.
	 */
	static RoomPic update(Realm realm, RoomPic realmObject,
			RoomPic newObject, Map<RealmModel, RealmObjectProxy> cache) {
		final com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface realmObjectTarget = (com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) realmObject;
		final com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface realmObjectSource = (com_ixdaza_smartvillage_model_RoomPicRealmProxyInterface) newObject;
		realmObjectTarget.realmSet$imgUrl(realmObjectSource.realmGet$imgUrl());
		realmObjectTarget
				.realmSet$switchId(realmObjectSource.realmGet$switchId());
		realmObjectTarget.realmSet$switchName(realmObjectSource
				.realmGet$switchName());
		realmObjectTarget
				.realmSet$opPhone(realmObjectSource.realmGet$opPhone());
		realmObjectTarget.realmSet$opType(realmObjectSource.realmGet$opType());
		realmObjectTarget
				.realmSet$opUserId(realmObjectSource.realmGet$opUserId());
		realmObjectTarget
				.realmSet$villageId(realmObjectSource.realmGet$villageId());
		realmObjectTarget.realmSet$roomId(realmObjectSource.realmGet$roomId());
		return realmObject;
	}

	@Override
	@SuppressWarnings("ArrayToString")
	public String toString() {
		// Returns a fixed marker for an object that RealmObject.isValid rejects, instead of
		// reading its columns.
		if (!RealmObject.isValid(this)) {
			return "Invalid object";
		}
		// Produces text such as RoomPic = proxy[{imgUrl:null},{createTime:7},...,{roomId:2}], with
		// one brace group per field in schema order.
		StringBuilder stringBuilder = new StringBuilder("RoomPic = proxy[");
		stringBuilder.append("{imgUrl:");
		stringBuilder
				.append(realmGet$imgUrl() != null ? realmGet$imgUrl() : "null");
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{createTime:");
		stringBuilder.append(realmGet$createTime());
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{switchId:");
		stringBuilder.append(realmGet$switchId());
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{switchName:");
		// switchName gets no null guard because its column is required.
		stringBuilder.append(realmGet$switchName());
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{opPhone:");
		stringBuilder
				.append(realmGet$opPhone() != null ? realmGet$opPhone() : "null");
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{opType:");
		stringBuilder.append(realmGet$opType());
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{opUserId:");
		stringBuilder.append(realmGet$opUserId());
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{villageId:");
		stringBuilder.append(realmGet$villageId());
		stringBuilder.append("}");
		stringBuilder.append(",");
		stringBuilder.append("{roomId:");
		stringBuilder.append(realmGet$roomId());
		stringBuilder.append("}");
		stringBuilder.append("]");
		return stringBuilder.toString();
	}

	@Override
	public ProxyState<?> realmGet$proxyState() {
		return proxyState;
	}

	/**
	 * Identity is the Realm path, the table name and the row index, the same three values equals
	 * compares, so two proxies on the same row hash alike. The row index is folded into an int by
	 * XOR of its two halves: index 5 gives 5, and index 2^32 + 1 gives 1 ^ 1 = 0 after the cast.
	 */
	@Override
	public int hashCode() {
		String realmName = proxyState.getRealm$realm().getPath();
		String tableName = proxyState.getRow$realm().getTable().getName();
		long rowIndex = proxyState.getRow$realm().getIndex();

		int result = 17;
		result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
		result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
		result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		com_ixdaza_smartvillage_model_RoomPicRealmProxy aRoomPic = (com_ixdaza_smartvillage_model_RoomPicRealmProxy) o;

		String path = proxyState.getRealm$realm().getPath();
		String otherPath = aRoomPic.proxyState.getRealm$realm().getPath();
		// A null path equals only another null path; a non-null path must match by string
		// equality.
		if (path != null ? !path.equals(otherPath) : otherPath != null)
			return false;

		String tableName = proxyState.getRow$realm().getTable().getName();
		String otherTableName = aRoomPic.proxyState.getRow$realm().getTable()
				.getName();
		if (tableName != null ? !tableName.equals(otherTableName)
				: otherTableName != null)
			return false;

		// Rows are compared by index alone once the path and table agree.
		if (proxyState.getRow$realm().getIndex() != aRoomPic.proxyState
				.getRow$realm().getIndex())
			return false;

		return true;
	}

}
