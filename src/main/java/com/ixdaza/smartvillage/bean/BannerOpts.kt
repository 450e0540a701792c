package com.ixdaza.smartvillage.bean

/**
 * Request parameter holders: one pairs a village id with an ad id, the other carries only a
 * village id.
 */
class BannerOpts {
    class BannerCountOpts(var villageId: Long, var adId: String)

    class BannnerVillageIdOpts(var villageId: Long)
}
