/*
 * Nests a village list two levels deep: the nullable body holds VillageBodyBean, whose nullable
 * data list holds Serializable VillageResultBean entries, so readers null-check both levels.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable
import java.util.ArrayList

class VillageBean : BaseBean() {
    var body: VillageBodyBean? = null

    class VillageResultBean : Serializable {
        var areaCode: String? = null
        var cityCode: String? = null
        var cityName: String? = null
        var county: String? = null
        var province: String? = null
        var villageName: String? = null
        /**
         * Nullable, yet starts at 0 rather than null when unset.
         */
        var villageId: Long? = 0
        var sortLetters: String? = null//显示数据拼音的首字母
    }

    class VillageBodyBean {
        var data: ArrayList<VillageResultBean>? = null
    }
}
