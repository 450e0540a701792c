/*
 * Stores one skin material as a Realm object keyed by materialId, holding colors and images for
 * the selected and unselected states plus a description. The fields are private and are reached
 * through explicit getters and setters, and getOnColorStr and getUnColorStr return the stored
 * colors with a leading '#' added when it is missing.
 */
package com.ixdaza.smartvillage.bean

import android.text.TextUtils
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Declared open because Realm has to subclass model classes to generate its proxies.
 */
open class SkinBean : RealmObject() {
    /**
     * Primary key, so Realm keeps at most one stored SkinBean for each materialId value.
     */
    @PrimaryKey
    private var materialId: Long = 0
    private var location:Int=0
    private var onColor: String? = null//选中颜色
    private var onImage: String? = null//选中图片
    private var unColor: String? = null//未选中颜色
    private var unImage: String? = null//未选中图片
    private var skinDesc: String? = null//描述




    fun getMaterialId(): Long {
        return materialId
    }

    fun setMaterialId(materialId: Long) {
        this.materialId = materialId
    }

    fun getLocation(): Int {
        return location
    }

    fun setLocation(location: Int) {
        this.location = location
    }
    fun getOnColor(): String? {
        return onColor
    }

    fun setOnColor(onColor: String?) {
        this.onColor = onColor
    }

    fun setOnColorStr(value: String) {
        onColor.toString()
    }
    /**
     * Returns "" when onColor is null or empty; otherwise it adds '#' only if the value lacks one,
     * so "FF0000" becomes "#FF0000" and "#FF0000" comes back unchanged.
     */
    fun getOnColorStr(): String {
        var color = ""
        if (!TextUtils.isEmpty(onColor)) {
            if (onColor!!.startsWith("#")) {
                color = onColor.toString()
            } else {
                color = "#$onColor"
            }
        }
        return color
    }

    fun getOnImage(): String? {
        return onImage
    }

    fun setOnImage(onImage: String?) {
        this.onImage = onImage
    }

    fun getUnColor(): String? {
        return unColor
    }

    fun setUnColor(unColor: String?) {
        this.unColor = unColor
    }

    fun setUnColorStr(value: String) {
        unColor.toString()
    }

    /**
     * Applies the same rule to unColor: null or empty gives "", and "333333" becomes "#333333".
     */
    fun getUnColorStr(): String {
        var color = ""
        if (!TextUtils.isEmpty(unColor)) {
            if (unColor!!.startsWith("#")) {
                color = unColor.toString()
            } else {
                color = "#$unColor"
            }
        }
        return color
    }

    fun getUnImage(): String? {
        return unImage
    }

    fun setUnImage(unImage: String?) {
        this.unImage = unImage
    }

    fun getSkinDesc(): String? {
        return skinDesc
    }

    fun setSkinDesc(skinDesc: String?) {
        this.skinDesc = skinDesc
    }
}
