package com.ixdaza.smartvillage.bean

import java.io.Serializable
import java.util.ArrayList

class VoteBean : Serializable {
    var content: String? = null//投票内容
    var createTime: String? = null//创建时间
    var endTime: String? = null//结束时间
    var imgUrl: String? = null
    var number: Int = 0//投票数量
    var options: ArrayList<VoteOptionsBean>? = null//投票类别信息 即 多选投票内容
    /**
     * Defaults mean a missing field reads as single choice and in progress.
     */
    var optionType: Int = 1//选项类型：1-单选，2-多选，3-判断
    var state: Int = 0//投票状态：0-进行中，1-未开启，2-已结束
    var voteId: String? = null// 投票ID
}
