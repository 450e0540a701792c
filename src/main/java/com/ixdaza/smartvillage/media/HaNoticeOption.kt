/*
 * Holds the paging parameters for a notice query. The constructor sets every field, with
 * noticeType defaulting to 2 and lastDataTime to 0.
 */
package com.ixdaza.smartvillage.media

class HaNoticeOption {

    var villageId: Long = 0
    var noticeType: Int = 0
    var lastDataTime: Long = 0
    var pageSize: Int = 0
    var pageNum: Int = 0

    /**
     * pageSize comes after parameters that have defaults, so a caller who skips those defaults
     * must pass pageSize and pageNum by name.
     */
    constructor(villageId: Long, noticeType: Int = 2, lastDataTime: Long = 0, pageSize: Int, pageNum: Int) {
        this.villageId = villageId
        this.noticeType = noticeType
        this.lastDataTime = lastDataTime
        this.pageSize = pageSize
        this.pageNum = pageNum
    }

}
