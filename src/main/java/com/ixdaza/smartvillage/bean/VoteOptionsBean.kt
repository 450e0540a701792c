/*
 * Serializable holder for one vote option: its text, vote count, index value and checked flag.
 */
package com.ixdaza.smartvillage.bean

import java.io.Serializable

/**
 * 投票选项
 */
class VoteOptionsBean : Serializable {
    var optionText: String? = null //选项内容
    var optionNumber: Int = 0 //选项票数
    var optionIndex = 0 //选项值
    var isChecked = false
}
