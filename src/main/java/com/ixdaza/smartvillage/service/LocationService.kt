/*
 * Owns one location client built on the application context, so no Activity is held by it;
 * listeners are added before start, and stop ends the updates.
 */
package com.ixdaza.smartvillage.service

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * The location SDK's client for one screen: registered listeners get each location that it finds.
 */
class LocationService(context: Context) {
    private val client = LocationClient(context.applicationContext)

    init {
        val option = LocationClientOption()
        // Asks the SDK to include address details with each location it reports.
        option.setIsNeedAddress(true)
        client.locOption = option
    }

    fun registerListener(listener: BDAbstractLocationListener) {
        client.registerLocationListener(listener)
    }

    fun start() {
        client.start()
    }

    fun stop() {
        client.stop()
    }
}
