/*
 * Holds one fee item for a room as a Realm record that can also be passed around as Serializable.
 * It has no logic, only values with defaults, including a setChecked selection flag.
 */
package com.ixdaza.smartvillage.model

import io.realm.RealmObject
import java.io.Serializable

/**
 * Open because Realm subclasses its model classes.
 */
open class UserBill:RealmObject(),Serializable{

    /**
     * 所属小区
     */
   var villageId:Long=0
    /**
     * 费用创建时间
     */
   var createTime:Long=0
    /**
     * 费用描述
     */
  var describle:String?=null
    /**
     * 费用时间
     */
   var feeTime:String?=null

   var feecatalog:String?=null
    /**
     * 是否缴费
     */
   var payFlag:Int=0

    /**
     * 业务编号
     */

   var workBillNo:String?=null
    /**
     * 房间id
     */
  var roomId:Long=0
   // 房间号
    var roomCode:String?=null

    /**
     * 用量
     */
   var  useQuantity= 0
    /**
     * 是否选中
     */
    var  setChecked=false

    /**
     * 总费用
     */

  var totalFee=0.00
 var roomType:String?=null

}
