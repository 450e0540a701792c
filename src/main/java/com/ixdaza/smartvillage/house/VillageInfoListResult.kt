/*
 * Holds a nullable ArrayList of VillageModel entries, which stays null until set.
 */
package com.ixdaza.smartvillage.house

import com.ixdaza.smartvillage.model.VillageModel

/**
 * 小区列表
 */
class VillageInfoListResult {
    var data: java.util.ArrayList<VillageModel>? = null
}
