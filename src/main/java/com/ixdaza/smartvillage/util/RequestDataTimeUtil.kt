/*
 * Keeps one "last fetched" timestamp for each data category in a single RequestTime row in the
 * default Realm. getLastDataTime reads that row and picks the field that matches the enum, falling
 * back to 0. saveLastDataTime reads the same row, changes one field, and writes the whole row
 * back, so the other four times are kept. Each call opens and closes its own Realm instance, and
 * callers share the companion's single instance.
 */
package com.ixdaza.smartvillage.util

import android.util.Log
import com.ixdaza.smartvillage.model.RequestTime
import io.realm.Realm

class RequestDataTimeUtil private constructor() {

    fun getLastDataTime(timeType: LastDataTimeType): Long {
        val realmDB = Realm.getDefaultInstance()

        var lastDataTime = 0L
        try {
            // copyFromRealm returns detached objects, which stay readable after the Realm is
            // closed in finally.
            var datas = realmDB!!.copyFromRealm(realmDB.where(RequestTime::class.java).findAll())
            if (datas != null && datas.size > 0) {
                Log.e("datas", "" + datas.toString())
                // Only the first stored RequestTime is used, even if more rows exist.
                val data = datas.get(0)
                if (data != null) {

                    when (timeType) {
                        LastDataTimeType.OpenDoorRecordTime -> lastDataTime = data.openDoorRecordTime as Long
                        LastDataTimeType.NotificationTime -> lastDataTime = data.notificationTime as Long
                        LastDataTimeType.CallerPhotoTime -> lastDataTime = data.callerPhotoTime as Long
                        LastDataTimeType.AppUpdateHistoryTime -> lastDataTime = data.appUpdateHistoryTime as Long
                        LastDataTimeType.WalletTransactionTime -> lastDataTime = data.walletTransactionTime as Long
                    }
                }
            }
        } catch (e: Exception) {
            // Unreadable stored times fall back to 0
        } finally {
            // Closing in finally releases the instance even when the read throws.
            realmDB?.close()
        }
        Log.e("RequestTimeGet", "" + lastDataTime)
        return lastDataTime
    }

    fun saveLastDataTime(timeType: LastDataTimeType, lastDataTime: Long): Long {
        val realmDB = Realm.getDefaultInstance()

        var time: RequestTime? = null
        try {
            // The row is detached here so that it can be modified outside a write transaction
            // before it is saved.
            var datas = realmDB.copyFromRealm(realmDB.where(RequestTime::class.java).findAll())
            if (datas != null && datas.size > 0) {
                Log.e("datas", "" + datas.toString())
                time = datas.get(0)
            }
        } catch (e: Exception) {
            // A record is still written below, even when reading failed
        } finally {
            // This runs in finally, so a record is still built when the read threw. A brand-new
            // RequestTime keeps its default values in the fields that are not set here.
            if (time == null) {
                time = RequestTime()
            }
            when (timeType) {
                LastDataTimeType.OpenDoorRecordTime -> time.openDoorRecordTime = lastDataTime
                LastDataTimeType.NotificationTime -> time.notificationTime = lastDataTime
                LastDataTimeType.CallerPhotoTime -> time.callerPhotoTime = lastDataTime
                LastDataTimeType.AppUpdateHistoryTime -> time.appUpdateHistoryTime = lastDataTime
                LastDataTimeType.WalletTransactionTime -> time.walletTransactionTime = lastDataTime
            }
            // A val copy is made so that the anonymous transaction captures a non-null, unchanging
            // reference.
            val time1 = time
            realmDB.executeTransaction(object: Realm.Transaction {
                override fun execute(realmDB: Realm?) {
                    // The row that was read and then changed is written back, so only the chosen
                    // field differs from what was stored.
                    realmDB?.copyToRealmOrUpdate(time1)
                    Log.e("RequestTimeSave", "/${time1.appUpdateHistoryTime}/${time1.callerPhotoTime}/${time1.notificationTime}/${time1.openDoorRecordTime}/${time1.walletTransactionTime}")
                }
            })
            realmDB.close()
        }
        // The argument is returned unchanged; nothing read back from Realm is returned.
        return lastDataTime
    }

    /**
     * Each constant selects one timestamp field of RequestTime in both the read and the save.
     */
    enum class LastDataTimeType {
        OpenDoorRecordTime, NotificationTime, CallerPhotoTime, AppUpdateHistoryTime, WalletTransactionTime
    }

    companion object {
        val instance = RequestDataTimeUtil()
    }
}
