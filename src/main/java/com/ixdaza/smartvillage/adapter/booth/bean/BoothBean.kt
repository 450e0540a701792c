/*
 * A serializable booth entry holding a style string, a section header and an item payload, which
 * reports its own Int type through a TypeFactory.
 */
package com.ixdaza.smartvillage.adapter.booth.bean

import com.ixdaza.smartvillage.adapter.booth.factory.TypeFactory
import com.ixdaza.smartvillage.adapter.booth.factory.Visitable

/**
 * Desc: 活动选区 Bean
 */
class BoothBean : BeanBase(),Visitable{
    //选区样式
    var style:String ?= null
    //选区头部样式
    var section:BoothSection ?= null
    var itemBean:BoothItemBean ?= null

    override fun type(typeFactory: TypeFactory): Int {
        return typeFactory.type(this)
    }

}
