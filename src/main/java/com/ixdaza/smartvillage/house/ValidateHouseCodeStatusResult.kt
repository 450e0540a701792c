package com.ixdaza.smartvillage.house

class ValidateHouseCodeStatusResult {
    /**
     * 认证状态 0:无人认证 1：自己认证 2：其他人认证 3：未知
     */
    var status: Int = 0
    var ownerPhone: String? = null
    /**
     * ownerPhone and room both default to null; check before use.
     */
    var room: HouseClaimInfoResult? = null
}
