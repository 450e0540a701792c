/*
 * Relays an app-wide finish signal to registered listeners through a system broadcast. The single
 * instance registers one receiver on the application context in init. sendActionFinish broadcasts
 * action EXIT_APP carrying the EXIT_ACTION_FINISH extra, and when the receiver matches that extra
 * it calls onFinish on every listener in insertion order. init must run before a send for
 * listeners to hear it, and onDestory undoes both the registration and the listener list.
 */
package com.ixdaza.smartvillage.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ixdaza.smartvillage.MainApplication

class ExitBroadcastUtil private constructor(){

    companion object {
        fun getInstance(): ExitBroadcastUtil {
            return instance
        }

        val EXIT_APP = "EXIT_APP"
        val EXIT_ACTION_FINISH = "EXIT_ACTION_FINISH"

        @get:JvmName("instance")
        val instance = ExitBroadcastUtil()
    }

    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Set to null by onDestory and recreated on demand by addExitBroadcastListener.
     */
    private var mExitBroadcastListeners: ArrayList<ExitBroadcastListener>? = ArrayList()


    fun init() {
        // The null check makes repeated init calls register only one receiver.
        if (null == broadcastReceiver) {
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val key = intent.getStringExtra(EXIT_ACTION_FINISH)
                    // Intents on EXIT_APP without that exact extra value are ignored.
                    if (EXIT_ACTION_FINISH == key) {
                        dispatchActionFinish()
                    }
                }
            }
            MainApplication.appContext!!.registerReceiver(broadcastReceiver, IntentFilter(EXIT_APP))
        }
    }

    fun onDestory() {
        // After this, init can register a fresh receiver, but listeners added earlier are dropped.
        if (null != broadcastReceiver) {
            MainApplication.appContext!!.unregisterReceiver(broadcastReceiver)
        }
        broadcastReceiver = null
        mExitBroadcastListeners?.clear()
        mExitBroadcastListeners = null
    }

    fun addExitBroadcastListener(listener: ExitBroadcastListener): Boolean {
        if (null == mExitBroadcastListeners) {
            mExitBroadcastListeners = ArrayList()
        }
        // Duplicates are allowed, and a listener added twice gets onFinish twice.
        return mExitBroadcastListeners!!.add(listener)
    }

    fun removeExitBroadcastListener(listener: ExitBroadcastListener): Boolean {
        // Removes one occurrence. Returns false when the list is null or does not hold the
        // listener.
        return if (null != mExitBroadcastListeners && mExitBroadcastListeners!!.contains(listener)) {
            mExitBroadcastListeners!!.remove(listener)
        } else {
            false
        }
    }

    private fun dispatchActionFinish() {
        if (null != mExitBroadcastListeners && mExitBroadcastListeners!!.size > 0) {
            // The loop walks the live list, so onFinish must not add or remove listeners during
            // dispatch.
            for (listener in mExitBroadcastListeners!!) {
                listener.onFinish()
            }
        }
    }

    fun sendActionFinish() {
        val intent = Intent(EXIT_APP)
        // Key and value are both EXIT_ACTION_FINISH, which is exactly what onReceive compares.
        intent.putExtra(EXIT_ACTION_FINISH, EXIT_ACTION_FINISH)
        MainApplication.appContext!!.sendBroadcast(intent)
    }

    interface ExitBroadcastListener {
        fun onFinish()
    }


}
