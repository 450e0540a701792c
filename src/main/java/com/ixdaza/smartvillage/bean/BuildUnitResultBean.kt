/*
 * Reply model whose buildings and units implement IPickerViewData, so the picker library can show
 * them directly by name.
 */
package com.ixdaza.smartvillage.bean

import com.contrarywind.interfaces.IPickerViewData

/**
 * Buildings of a village, each with its units, for the two-level building/unit picker.
 */
class BuildUnitResultBean : BaseBean() {
    var body: BuildUnitBodyBean? = null

    class BuildUnitBodyBean {
        var data: ArrayList<BuildBean>? = null
    }

    class BuildBean : IPickerViewData {
        var buildingName: String? = null
        var itemList: List<UnitBean>? = null

        /**
         * A missing name shows as an empty entry instead of failing in the picker.
         */
        override fun getPickerViewText(): String {
            return buildingName ?: ""
        }
    }

    /**
     * itemId selects the unit's room numbers (getRoomInfoListByItemId).
     */
    class UnitBean : IPickerViewData {
        /**
         * Defaults to 0 when the reply omits it.
         */
        var itemId: Long = 0
        var itemName: String? = null

        override fun getPickerViewText(): String {
            return itemName ?: ""
        }
    }
}
