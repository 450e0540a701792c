/*
 * Response bean for a three-level area tree. body.data lists provinces, each province lists its
 * cities, and each city lists its areas, all through chinaAreaInfoList. Every level implements
 * IPickerViewData, so these lists can feed a picker directly. Each level shows its areaName, or an
 * empty string when the name is null.
 */
package com.ixdaza.smartvillage.bean

import com.contrarywind.interfaces.IPickerViewData

class AreaResultBean : BaseBean() {
    var body: AreaBodyBean? = null

    class AreaBodyBean {
        var data: ArrayList<ProvincesBean>? = null
    }


    class ProvincesBean : IPickerViewData {
        var areaName: String? = null
        var areaCode: String? = null
        var chinaAreaInfoList: List<CityBean>? = null

        override fun getPickerViewText(): String {
            return areaName ?: ""
        }
    }

    class CityBean : IPickerViewData {
        var areaName: String? = null
        var areaCode: String? = null
        var chinaAreaInfoList: List<AreaBean>? = null

        override fun getPickerViewText(): String {
            return areaName ?: ""
        }
    }

    class AreaBean : IPickerViewData {
        var areaName: String? = null
        var areaCode: String? = null

        override fun getPickerViewText(): String {
            return areaName ?: ""
        }
    }
}
