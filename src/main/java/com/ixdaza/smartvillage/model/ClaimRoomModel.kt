/*
 * Carries one room claim application, including its room, village, applicant, audit time and
 * status fields. It implements Parcelable so it can be written to and rebuilt from a Parcel.
 * writeToParcel and the protected constructor must handle the same fields in the same order and
 * with the same types. CREATOR is how the framework rebuilds an instance, and it does so through
 * that constructor.
 */
package com.ixdaza.smartvillage.model

import android.os.Parcel
import android.os.Parcelable

class ClaimRoomModel : Parcelable {
    var statusDesc: String? = null
    var authStatus = 0
    var itemCode = 0
    var auditor: String? = null
    var buildingCode: String? = null
    var roomDesc: String? = null
    var roomCode: String? = null
    var userName: String? = null
    var villageName: String? = null
    var userId = 0
    var authStatusDesc: String? = null
    var roomId: Long = 0
    var imgUrl: String? = null
    var applyId = 0
    var auditTime: Long = 0
    var createTime: Long = 0
    var phone: String? = null
    var createTimeDesc: String? = null
    var villageId: Long = 0
    var status = 0

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read onto the wrong data.
     */
    protected constructor(`in`: Parcel) {
        statusDesc = `in`.readString()
        authStatus = `in`.readInt()
        itemCode = `in`.readInt()
        auditor = `in`.readString()
        buildingCode = `in`.readString()
        roomDesc = `in`.readString()
        roomCode = `in`.readString()
        userName = `in`.readString()
        villageName = `in`.readString()
        userId = `in`.readInt()
        authStatusDesc = `in`.readString()
        roomId = `in`.readLong()
        imgUrl = `in`.readString()
        applyId = `in`.readInt()
        auditTime = `in`.readLong()
        createTime = `in`.readLong()
        phone = `in`.readString()
        createTimeDesc = `in`.readString()
        villageId = `in`.readLong()
        status = `in`.readInt()
    }

    /**
     * Each write must match its read in type. roomId, auditTime, createTime and villageId are
     * longs, so writing any of them as an Int would misalign every field after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(statusDesc)
        dest.writeInt(authStatus)
        dest.writeInt(itemCode)
        dest.writeString(auditor)
        dest.writeString(buildingCode)
        dest.writeString(roomDesc)
        dest.writeString(roomCode)
        dest.writeString(userName)
        dest.writeString(villageName)
        dest.writeInt(userId)
        dest.writeString(authStatusDesc)
        dest.writeLong(roomId)
        dest.writeString(imgUrl)
        dest.writeInt(applyId)
        dest.writeLong(auditTime)
        dest.writeLong(createTime)
        dest.writeString(phone)
        dest.writeString(createTimeDesc)
        dest.writeLong(villageId)
        dest.writeInt(status)
    }

    /**
     * Zero means the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        // Android looks CREATOR up as a public static field
        @JvmField
        val CREATOR: Parcelable.Creator<ClaimRoomModel> = object : Parcelable.Creator<ClaimRoomModel> {
            override fun createFromParcel(`in`: Parcel): ClaimRoomModel {
                // Only the companion object or a subclass can reach the protected constructor, so
                // outside code gets instances from a Parcel through CREATOR.
                return ClaimRoomModel(`in`)
            }

            override fun newArray(size: Int): Array<ClaimRoomModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
