/*
 * Describes one village, with contact phones, address, region, string coordinates, ids and
 * settings, and passes it between Android components as a Parcelable. writeToParcel writes fifteen
 * fields, and the protected constructor reads them back in exactly the same order and with the
 * same types. If a field is added, removed or reordered on one side, the other side must change
 * too, or every later field is read with the wrong value.
 */
package com.ixdaza.smartvillage.model

import android.os.Parcel
import android.os.Parcelable

class VillageModel : Parcelable {
    /**
     * 联系电话
     */
    var linkPhone: String? = null
    /*
    地址
     */
    var address: String? = null
    /**
     * 纬度
     */
    var latitude: String? = null
    /**
     * 行政区
     */
    var county: String? = null
    /**
     * 物业电话
     */
    var managePhone: String? = null
    /**
     * 是否验证
     */
    var isAuthed: Int = 0
    /**
     * 小区名字
     */
    var villageName: String? = null
    /**
     * 开关密码
     */
    var switchPassword: String? = null
    /**
     * 公司id
     */
    var companyId: Long = 0
    /**
     * 城市
     */
    var cityName: String? = null
    /*
    省
     */
    var province: String? = null
    /**
     * 小区解析规则
     */
    var itemParseRule: String? = null
    /**
     * 小区类型
     */
    var villageType: String? = null
    /**
     * 小区id
     */
    var villageId: Long = 0
    /**
     * 经度
     */
    var longitude: String? = null

    /**
     * Not written to or read from the parcel, so a copy rebuilt from a Parcel has index null.
     */
    var index:String?=null

    protected constructor(`in`: Parcel) {
        linkPhone = `in`.readString()
        address = `in`.readString()
        latitude = `in`.readString()
        county = `in`.readString()
        managePhone = `in`.readString()
        // isAuthed is read as Int, and companyId and villageId as Long, matching their writes. A
        // mismatched read type would shift all the fields that follow.
        isAuthed = `in`.readInt()
        villageName = `in`.readString()
        switchPassword = `in`.readString()
        companyId = `in`.readLong()
        cityName = `in`.readString()
        province = `in`.readString()
        itemParseRule = `in`.readString()
        villageType = `in`.readString()
        villageId = `in`.readLong()
        longitude = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(linkPhone)
        dest.writeString(address)
        dest.writeString(latitude)
        dest.writeString(county)
        dest.writeString(managePhone)
        dest.writeInt(isAuthed)
        dest.writeString(villageName)
        dest.writeString(switchPassword)
        dest.writeLong(companyId)
        dest.writeString(cityName)
        dest.writeString(province)
        dest.writeString(itemParseRule)
        dest.writeString(villageType)
        dest.writeLong(villageId)
        dest.writeString(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VillageModel> = object : Parcelable.Creator<VillageModel> {
            override fun createFromParcel(`in`: Parcel): VillageModel {
                return VillageModel(`in`)
            }

            override fun newArray(size: Int): Array<VillageModel?> {
                return arrayOfNulls(size)
            }
        }

    }
}
