package com.ixdaza.smartvillage.bean

import android.text.TextUtils
import java.io.Serializable

/**
 * 车牌 实体
 *
 * parkCode	避车库键值	path			Y
 * licensePlateId	车牌键值	body			Y
 * plateNo	车牌号	body			Y
 * plateColor	车牌颜色	body	1	"1-蓝 2-黄"	Y
 * createTime	创建时间	body
 */
class HKLicensePlateBean : Serializable {

    var licensePlateId: String? = null //车牌键值
    var plateNo: String? = null //车牌号
    /**
     * Defaults to 0, outside the 1 and 2 codes listed above.
     */
    var plateColor = 0 //车牌颜色
    var parkCode: String? = null //避车库键值
    var createTime: String? = null // 创建时间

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

    var userId: Long = 0 // id
}
