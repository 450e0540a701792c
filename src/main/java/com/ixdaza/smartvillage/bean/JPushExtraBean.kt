package com.ixdaza.smartvillage.bean

/**
 * jpush 信息类
 */
class JPushExtraBean {

    /**
     * shop商城  bbs论坛
     */
    var msgType: String? = null
    /**
     * Kept as a String, so no numeric format is enforced here.
     */
    var targetId: String? = null
}
