/*
 * Wraps Gson to turn JSON text into objects, logging parse errors instead of throwing them.
 */
package com.ixdaza.smartvillage.util

import android.util.Log

import com.google.gson.Gson

import java.lang.reflect.Type

/**
 * Json工具类
 */
object JsonTool {

    fun <T> parseObject(json: String, classOfT: Class<T>): T? {
        val gson = Gson()
        var t: T? = null
        // Any parse error, or empty input, which Gson turns into null, makes this return null.
        try {
            t = gson.fromJson(json, classOfT)
        } catch (e: Exception) {
            Log.d("JsonTool", "e=" + e.message)
            e.printStackTrace()
        }

        return t
    }

    /**
     * 解析集合数据用
     */
    fun <E> parseArrayList(json: String, typeOfT: Type): ArrayList<E>? {
        val gson = Gson()
        var t: ArrayList<E>? = ArrayList()
        // If parsing fails or yields null, the cast throws, the exception is caught, and the empty
        // list made above is returned instead of null.
        try {
            t = gson.fromJson<ArrayList<E>>(json, typeOfT) as ArrayList<E>
        } catch (e: Exception) {
            Log.d("JsonTool", "e=" + e.message)
            e.printStackTrace()
        }

        return t
    }
}
