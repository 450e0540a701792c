/*
 * Holds a paged list of fee payment records inside a head/body/sign envelope. The head carries the
 * status and error text, and the body carries a total count and the list of records. Every class
 * here only holds data and has no logic, so each field stays null, zero or false until something
 * sets it.
 */
package com.ixdaza.smartvillage.model

import java.io.Serializable

 open class  TenmentPayBean : Serializable {

  /**
   * Nullable, so a caller must check both head and body before reading status or records.
   */
  var head: HeadBean? = null
  var body: BodyBean? = null
  var sign: String? = null

  class HeadBean : Serializable {

   var status: String? = null
   var sequenceCode: String? = null
   var responseTime: String? = null
   var errorMessage: String? = null
  }

  class BodyBean : Serializable {

   /**
    * Kept apart from data, so nothing makes it equal data's size; for example, total can be 30
    * while data holds 10 records.
    */
   var total: Int = 0
   /**
    * A null list and an empty list are different states here, and both must be handled before
    * iterating.
    */
   var data: List<DataBean>? = null

   class DataBean : Serializable {

    /**
     * Nullable but starts at 0, so a reader has to treat both null and 0 as having no payment
     * time.
     */
    var payTime: Long? = 0//缴费时间
    var paymentType: String? = null//支付方式编码
    var payFlag: Int = 0//缴费状态
    var payFlagDesc: String? = null
    var totalFee: Int = 0//费用合计
    var totalFeeDesc: String? = null//合计费用描述
    var discountRate: Int = 0 //减免种类编码
    var discountRateDesc: String? = null //减免种类名称
    var discountType: Int = 0 //减免类型编码
    var discountTypeDesc: String? = null //减免类型名称
    var discountPrice: Int = 0 //减免金额
    var discountPriceDesc: String? = null
    var meterRemark: String? = null //周期序号
    var levelCodeDesc: String? = null //房间级
    var endTime: String? = null //结束时间
    var startTime: String? = null //开始时间
    var catalogValue: String? = null //收费科目类别参数名称
    var userId: Int = 0 //操作用户id
    var villageId: Int = 0 //小区id
    var villageName: String? = null //小区名称
    var standId: Int = 0 //楼栋id
    var roomId: Int = 0 //房间id
    var roomArea: Double = 0.toDouble() //房间面积
    var meterId: Int = 0 //计量器id
    var feecatalog: String? = null //收费科目
    var feecatalogName: String? = null //收费科目名称
    var remark: String? = null //房间全名称
    var buildingCode: String? = null //楼栋编号
    var createTime: Long = 0 //创建时间
    var itemCode: String? = null //收费明细项目编码
    var workBillNo: String? = null //账单编号
    var roomCode: String? = null //房间编号
    var describle: String? = null //收费属性描述
    var smallChange: Int = 0 //找零
    /**
     * Unlike the Int smallChange beside it, this is a Double, so the two cannot be compared
     * without a conversion.
     */
    var smallChangeDesc: Double = 0.toDouble()
    var operationMode: Int = 0 //操作方式
    var companyId: Int = 0//公司id
    var modifyTime: Long = 0 // 修改时间
    var sendFlag: Int = 0
    var sendFlagDesc: String? = null
    /**
     * Unlike the other flags, this one is a nullable Boolean, so it has to be tested with == true
     * rather than used directly as a condition.
     */
    var item_isChecked: Boolean? =false //item选中方式：默认不选中



   }
  }
 }
