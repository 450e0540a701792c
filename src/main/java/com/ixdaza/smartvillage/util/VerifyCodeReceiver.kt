/*
 * Watches the SMS content provider and, on each change, looks for a recent unread message
 * containing a fixed keyword. It takes the first run of 4 to 6 digits from that message as a code
 * and passes it to every registered listener. start registers one observer, replacing any earlier
 * one, and stop unregisters it. The id of the last message used is stored through SettingManager,
 * so later queries skip that message and older ones, even in a new instance.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import java.util.regex.Pattern

/**
 * <pre>
 * @描述    : 验证码监听
 * <pre/>
 */

class VerifyCodeReceiver(context: Context) {
    private val context: Context?
    private var smsObserver: SmsObserver? = null
    private val listeners = ArrayList<VerifyCodeReceiverListener>()

    init {
        // Only the application context is kept, so the receiver does not hold an Activity.
        this.context = context.applicationContext
    }

    fun addListener(listener: VerifyCodeReceiverListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: VerifyCodeReceiverListener) {
        listeners.remove(listener)
    }

    /**
     * 开始监听
     */
    @Synchronized
    fun start() {
        // Stopping first ensures repeated start calls leave just one observer registered.
        stop()
        // The Handler binds to the calling thread's Looper, so onChange runs on that thread.
        smsObserver = SmsObserver(Handler())
        if (context != null && context.contentResolver != null) {
            // With notifyForDescendants true, changes under any child URI of the SMS root also
            // trigger onChange.
            context.contentResolver.registerContentObserver(SMS_URI, true, smsObserver!!)
        }
    }

    /**
     * 停止监听
     */
    @Synchronized
    fun stop() {
        if (context != null && smsObserver != null) {
            context.contentResolver.unregisterContentObserver(smsObserver!!)
            smsObserver = null
        }
    }

    interface VerifyCodeReceiverListener {
        fun onGetVerifyCode(verifyCode: String)
    }

    private inner class SmsObserver(handler: Handler) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            // The default -1 means no code has been taken yet, so the filter _id > -1 admits every
            // message.
            val lastReceivedSmsId = SettingManager.get(context!!).getLong(VERIFY_CODE_SMS_ID, -1L)

            var cursor: Cursor? = null
            try {
                // The query keeps unread messages from the last 60000 ms whose body contains the
                // keyword and whose id is above the stored one, newest first.
                cursor =
                    context.contentResolver.query(SMS_URI, arrayOf("_id", "date", "body"), " read = 0 AND date > ? AND body LIKE ? AND _id > ?",
                            arrayOf((System.currentTimeMillis() - (60 * 1000).toLong()).toString(), "%" + "易邻里" + "%", lastReceivedSmsId.toString() + ""), "_id desc")

                if (cursor == null) {
                    return
                }
                while (cursor.moveToNext()) {
                    val now = System.currentTimeMillis()

                    var smsDate = 0L
                    try {
                        smsDate = cursor.getString(cursor.getColumnIndex("date")).toLong()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                    val smsContent = cursor.getString(cursor.getColumnIndex("body"))
                    // For example, "code 123456" yields "123456", a 7-digit run yields its first 6
                    // digits, and "ab12" matches nothing, so the loop moves to the next row.
                    val pattern = Pattern.compile("(\\d{4,6})")
                    val matcher = pattern.matcher(smsContent)
                    if (matcher.find()) {
                        val verifyCode = matcher.group(1)
                        for (listener in listeners) {
                            listener.onGetVerifyCode(verifyCode)
                        }

                        // The id is saved and the loop stops, so only the newest matching message
                        // is reported.
                        val smsId = cursor.getString(cursor.getColumnIndex("_id")).toLong()
                        SettingManager.edit(context).putLong(VERIFY_CODE_SMS_ID, smsId).apply()
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    cursor?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

    }

    companion object {
        private val SMS_URI = Uri.parse("content://sms/")
        /**
         * The preference key under which the last used message id is stored.
         */
        private var VERIFY_CODE_SMS_ID = "VERIFY_CODE_SMS_ID"
    }
}
