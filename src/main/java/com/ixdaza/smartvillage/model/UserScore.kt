/*
 * Carries one score entry (id, time, describle) between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: id, then time, then
 * describle.
 */
package com.ixdaza.smartvillage.model

import android.os.Parcel
import android.os.Parcelable

class UserScore : Parcelable {
    /**
     * 积分日期
     */
    var time:String?=null
    /**
     * 描述
     */
    var describle:String?=null

    var  id=0L

    /**
     * Protected, so instances are built from a Parcel through CREATOR, and there is no public
     * no-argument constructor.
     */
    protected constructor(`in`: Parcel) {
        id = `in`.readLong()
        time = `in`.readString()
        describle = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(time)
        dest.writeString(describle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserScore> = object : Parcelable.Creator<UserScore> {
            override fun createFromParcel(`in`: Parcel): UserScore {
                return UserScore(`in`)
            }

            override fun newArray(size: Int): Array<UserScore?> {
                return arrayOfNulls(size)
            }
        }
    }
}
