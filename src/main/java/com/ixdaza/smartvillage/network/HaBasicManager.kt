/*
 * Looks up a string resource by id through the given Context and returns its text.
 */
package com.ixdaza.smartvillage.network

import android.content.Context

open class HaBasicManager(private val context: Context){
    fun convertUrl(methodId: Int):String  = this.context.getString(methodId)
}
