package com.ixdaza.smartvillage.bean

import android.text.TextUtils

/**
 * "包月 登记/续费/记录
 * <p>
 * createTime : yyyy-MM-dd HH:mm:ss  (创建日期)
 * payTime : yyyy-MM-dd HH:mm:ss  (支付日期)
 * payEndTime : yyyy-MM-dd HH:mm:ss  (截至时间)
 * plateNo : (车牌号)
 * plateColor : 1 (车牌颜色)
 * status : 4 (状态 1 待付款；2 已取消；3已支付；4 已完成)
 */
class HKParkingReservationBean {

    var createTime: String? = null
    var payTime: String? = null
    var payEndTime: String? = null
    var plateNo: String? = null
    var plateColor = 0
    /**
     * Defaults to 0, outside the 1 to 4 states listed above.
     */
    var status = 0

    // 车牌号第2位后插入分隔点，"WJ" 开头的原样返回
    var plateNoStr: String
        get() = if (TextUtils.isEmpty(plateNo) ||
                        plateNo?.startsWith("WJ")!!) "" + plateNo
                else {
                    val builder = StringBuilder()
                    val cs = plateNo?.toCharArray()
                    // Reached only for non-empty plates, so the length here is never null.
                    for (i in 0 until plateNo?.length!!) {
                        // Dot goes before the third character: "AB12345" becomes "AB•12345"; two
                        // characters or fewer get none.
                        if (i == 2) {
                            builder.append("•")
                        }
                        builder.append(cs!![i])
                    }
                    builder.toString()
                }
        set(value) {
            plateNo.toString()
        }
}
