/*
 * Realm-persisted, Serializable repair request record whose numeric codes are turned into Chinese
 * display labels by two computed properties. repairType and dealStatus are stored as plain Ints,
 * while repairTypeName and dealStatusName have no backing field and are mapped afresh on every
 * read.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class RoomRepair : RealmObject(), Serializable {

    /**
     * repairId is the Realm primary key, so no two stored repairs share an id.
     */
    @PrimaryKey
    var repairId: Long = 0 // 报修id
    var repairNo: String? = null  // 报修订单号
    var repairTime: String? = null // 报修时间
    var createTime: Long = 0 // 创建时间(毫秒)
    var description: String? = null // 描述
    var title: String? = null // 报修标题
    var applyUserId: Long = 0 // 申请人
    var roomId: Long = 0 // 房间id
    var villageId: Int = 0 // 社区id
    var dealStatus: Int = 0 // 处理状态（-1-待受理、0-待抢单、1-已指派、2-已抢单、3-待评价, 4-已评价）
    var dealTime: Long = 0 // 处理时间
    var dealUserId: Long = 0 // 处理人
    var dealDesc: String? = null // 处理描述
    var comment: String? = null // 评论
    var commStars: Int = 0  // 评论星级
    var finishTime: Long = 0 // 完成时间
    var describeImage: String? = null // 描述图片
    var userName: String? = null // 申请人名称
    var userPhone: String? = null // 申请人手机号码
    /**
     * Unlike the other times these are nullable, so a record can hold no start or end time, while
     * a new object starts at 0.
     */
    var repairStartTime : Long? = 0L // 开始维修时间
    var repairEndTime : Long? = 0L // 结束维修时间
    var repairFee : Int = 0 // 维修费用
    var otherFee : Int = 0 // 其他费用
    var dibsFee : Int = 0 // 配件费用
    var repairManId : Int = 0 // 维修师傅
    var repairMan: String? = null // 师傅名称
    var repairPhone: String? = null // 师傅电话
    var remark : String? = null // 备注
    var companyId : Int = 0 // 公司id
    var repairType : Int = 0 // 报修类型： 1-供热故障、2-给水故障、3-排水故障、4-配电故障、5-照明故障、6-装修故障、其余-其他故障
    var payFlag : Int = 0 // 费用标记
    var level : Int = 0 // 报修等级

    /**
     * Any code outside 1 to 6, including the default 0, falls to 其他故障; for example repairType 7
     * reads 其他故障.
     */
    val repairTypeName : String
        get() = when(repairType){
            1 -> "供热故障"
            2 -> "给水故障"
            3 -> "排水故障"
            4 -> "配电故障"
            5 -> "照明故障"
            6 -> "装修故障"
            else -> "其他故障"
        }

    /**
     * A new object has dealStatus 0 and so reads 待抢单, not 待受理; any code outside -1 to 4, such as
     * 5, reads 未知状态.
     */
    val dealStatusName : String
        get() = when(dealStatus) {
            -1 -> "待受理"
            0 -> "待抢单"
            1 -> "已指派"
            2 -> "已抢单"
            3 -> "待评价"
            4 -> "已评价"
            else -> "未知状态"
        }


}
