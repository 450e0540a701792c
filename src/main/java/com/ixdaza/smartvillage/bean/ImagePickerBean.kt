package com.ixdaza.smartvillage.bean

/**
 * 上传 图片bean
 */
class ImagePickerBean {

    /**
     * 本地路径
     */
    var localPath: String? = null

    /**
     * 网络路径
     */
    var path: String? = null
}
