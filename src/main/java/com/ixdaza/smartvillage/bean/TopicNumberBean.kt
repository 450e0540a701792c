/*
 * Holds the counters for a topic panel. Each *Str property runs its integer count through
 * NumberFormatUtils.formatNum on every read, so it follows later changes to that count. Assigning
 * to a *Str property leaves the count unchanged.
 */
package com.ixdaza.smartvillage.bean

import com.ixdaza.smartvillage.util.NumberFormatUtils

/**
 * 对应 个人主页话题中心面板数据
 */
class TopicNumberBean {
    /**
     * integral and releaseCount have no formatted text property, unlike the other counts.
     */
    var integral = 0
    var fansCount = 0
    var fansCountStr: String  // 数值格式化后的粉丝数量
        get() = NumberFormatUtils.formatNum(fansCount, false).toString()
        set(value) {
            fansCount.toString()
        }
    var followCount = 0
    var favoriteCount = 0
    var releaseCount = 0
    var commentCount = 0  //评论数量
    var followFlag = false //是否已经关注
    var favoriteCountStr: String //数值格式化后的点赞数量
        get() = NumberFormatUtils.formatNum(favoriteCount, false).toString()
        set(value) {
            favoriteCount.toString()
        }
    var followCountStr: String // 数值格式化后的关注数量
        get() = NumberFormatUtils.formatNum(followCount, false).toString()
        set(value) {
            followCount.toString()
        }
    var commentCountStr: String
        get() = NumberFormatUtils.formatNum(commentCount, false).toString()
        set(value) {
            commentCount.toString()
        }


}
