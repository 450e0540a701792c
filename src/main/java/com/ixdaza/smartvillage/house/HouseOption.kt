/*
 * Groups plain parameter holders for house operations as nested classes. Each one only stores the
 * mutable values passed to its constructor, and none calls or depends on another. Some fields have
 * defaults, so callers can leave them out: Simple.lastDataTime is 0, ContactMode.mode is 601, and
 * ClaimInfo.imgUrl is nullable with a default.
 */
package com.ixdaza.smartvillage.house

/**
 * The outer class has no members of its own, and the nested classes are not inner, so they are
 * created without a HouseOption instance. QueryClaimInfo defaults to page 1 with a page size of
 * 999.
 */
class HouseOption {

    /**
     * 查询小区列表
     * 获取用户房屋列表
     */
    class QueryHouse(var phone: String)

    /**
     * 通用参数模版
     */
    class Simple(var villageId: Long, var roomId: Long, var lastDataTime: Long = 0)

    /**
     * 查询联系人&&验证方式
     * 获取房屋认证方式列表
     */
    class QueryContact(var villageId: Long, var buildItemRoomCode: String = "")

    /**
     * 修改房屋认证方式
     */
    class ContactMode(var roomId: Long, var mode: Int = 601)

    /**
     * 验证条形码是否有效
     */
    class VerifyHouseCode(var villageId: Long, var buildItemRoomCode: String)

    /**
     * 申请认证
     */
    class ClaimInfo(var villageId: Long, var roomId: Long, var userName: String, var idCardNo: String, var imgUrl: String? = "")

    /**
     * 查询租客号码
     */
    class QueryClaimInfo(var pageNum: Int = 1, var pageSize: Int = 999)

    /**
     * 获取开门记录列表
     */
    class OpenDoorListRecord(var villageId: Long, var roomId: Long, var lastDataTime: Long, var pageSize: Int)

    /**
     * 获取访客记录列表
     */
    class CallerPhotoList(var villageId: Long, var roomId: Long, var lastDataTime: Long, var pageSize: Int)

}
