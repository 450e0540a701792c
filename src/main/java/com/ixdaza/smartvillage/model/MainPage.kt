/*
 * Serializable Realm record for a code entry whose codeValue may hold an image address.
 */
package com.ixdaza.smartvillage.model

import android.text.TextUtils
import io.realm.RealmObject
import java.io.Serializable

open class MainPage : RealmObject(), Serializable {

     var code: Int = 0

    var codeType: Int = 0

    var codeValue: String? = null
    var title: String? = null
    var createTime: Long = 0
    var createUser: Int = 0
    var isDeleted: Boolean = false
    var fixId: Int = 0
    var modifyTime: Long = 0
    var description: String? = null

    fun isImage():Boolean{
        // True only when codeValue is non-empty, starts with http and ends in .png, .jpg or .jpeg;
        // the match is case-sensitive, so a value ending in .PNG returns false.
        return !TextUtils.isEmpty(codeValue)&&codeValue!!.startsWith("http")&&(codeValue!!.endsWith(".png")||codeValue!!.endsWith(".jpg")||codeValue!!.endsWith(
                ".jpeg"))
    }

    fun isAvaible():Boolean{
        // Treats the entry as usable once either timestamp is positive; both at the default 0
        // gives false.
        return (modifyTime>0||createTime>0)
    }

}
