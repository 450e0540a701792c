/*
 * Holds a device's Int url, name and type, plus a checked flag that defaults to false.
 */
package com.elvovia.smarthome.bean

//智能设备
class YllSmartDeviceBean(var url:Int,var name:String?,var type:String?) {
    var isChecked:Boolean? = false
    constructor(url: Int, name: String?, type: String?,checked:Boolean?)
            :this(url,name,type){
        isChecked = checked
    }
}
