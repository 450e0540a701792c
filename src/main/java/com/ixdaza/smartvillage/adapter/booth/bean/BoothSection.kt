package com.ixdaza.smartvillage.adapter.booth.bean

/**
 * Desc: 活动选区 Section 样式 Bean
 */
class BoothSection(title:String,titleColor:String,titleImage:String) : java.io.Serializable {
    //标题
    var title:String ?= title
    //颜色
    var titleColor:String ?= titleColor
    //图片地址
    var titleImage:String ?= titleImage
}
