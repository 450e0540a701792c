// Stand-in for the KRealmExtensions library: Kotlin extension functions over the Realm stand-in.
// Every read returns detached copies; every write runs in a transaction.
@file:JvmName("RealmExtensionsKt")

package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.RealmQuery
import io.realm.Sort
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field

typealias Query<T> = RealmQuery<T>.() -> Unit

/** Marks a model whose @PrimaryKey is numbered by initPk. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AutoIncrementPK

object RealmConfigStore {
    private val configurations = HashMap<Class<*>, RealmConfiguration>()

    fun init(modelClass: Class<out RealmModel>, configuration: RealmConfiguration) {
        synchronized(configurations) { configurations[modelClass] = configuration }
    }

    fun <T> fetchConfiguration(modelClass: Class<T>): RealmConfiguration? =
        synchronized(configurations) { configurations[modelClass] }
}

fun RealmConfiguration.realm(): Realm = Realm.getInstance(this)

@JvmName("realmOf")
fun realm(configuration: RealmConfiguration): Realm = Realm.getInstance(configuration)

private fun <T : RealmModel> T.realmFor(): Realm =
    RealmConfigStore.fetchConfiguration(javaClass)?.realm() ?: Realm.getDefaultInstance()

private fun <T : RealmModel> Collection<T>.realmFor(): Realm =
    firstOrNull()?.realmFor() ?: Realm.getDefaultInstance()

fun Realm.transaction(action: (Realm) -> Unit) = use { executeTransaction { action(it) } }

fun <T : RealmModel> T.queryFirst(): T? = queryFirst {}

fun <T : RealmModel> T.queryFirst(query: Query<T>): T? =
    realmFor().use { r -> r.where(javaClass).apply(query).findFirst()?.let { r.copyFromRealm(it) } }

fun <T : RealmModel> T.queryAll(): List<T> = query {}

fun <T : RealmModel> T.query(query: Query<T>): List<T> =
    realmFor().use { r -> r.copyFromRealm(r.where(javaClass).apply(query).findAll()) }

fun <T : RealmModel> T.querySorted(fieldName: String, order: Sort): List<T> =
    query { sort(fieldName, order) }

/**
 * Unlike KRealmExtensions, a lone save never numbers an AutoIncrementPK key; only saveAll calls
 * initPk.
 */
fun <T : RealmModel> T.save() = realmFor().transaction { it.saveOne(this) }

fun <T : RealmModel> Collection<T>.saveAll() {
    if (isEmpty()) return
    realmFor().transaction { r ->
        if (first().isAutoIncrementPK()) initPk(r)
        forEach { r.saveOne(it) }
    }
}

private fun <T : RealmModel> Realm.saveOne(item: T) {
    if (item.hasPrimaryKey(this)) copyToRealmOrUpdate(item) else copyToRealm(item)
}

fun <T : RealmModel> T.delete(query: Query<T>) =
    realmFor().transaction { it.where(javaClass).apply(query).findAll().deleteAllFromRealm() }

fun <T : RealmModel> T.deleteAll() = realmFor().transaction { it.delete(javaClass) }

fun <T : RealmModel> T.hasPrimaryKey(realm: Realm): Boolean = primaryKeyField(javaClass) != null

fun <T : RealmModel> T.isAutoIncrementPK(): Boolean = javaClass.isAnnotationPresent(AutoIncrementPK::class.java)

/** Numbers the objects' primary keys on from the largest stored key. */
fun <T : RealmModel> Collection<T>.initPk(realm: Realm) {
    val item = firstOrNull() ?: return
    val field = primaryKeyField(item.javaClass) ?: return
    var next = realm.where(item.javaClass).findAll().maxOfOrNull { (field.get(it) as Number).toLong() } ?: 0L
    forEach { field.set(it, toKeyType(field, ++next)) }
}

private fun toKeyType(field: Field, value: Long): Any = when (field.type) {
    Int::class.javaPrimitiveType, Int::class.javaObjectType -> value.toInt()
    else -> value
}

private fun primaryKeyField(clazz: Class<*>): Field? {
    var c: Class<*>? = clazz
    while (c != null) {
        c.declaredFields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }?.let {
            it.isAccessible = true
            return it
        }
        c = c.superclass
    }
    return null
}
