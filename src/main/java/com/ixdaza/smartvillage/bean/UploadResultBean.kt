/*
 * Upload response without a BaseBean parent; the nested UploadBodyBean holds accessUrls as one
 * nullable string.
 */
package com.ixdaza.smartvillage.bean

/**
 *  发文 图片上传到服务器  对应resultBean
 */
class UploadResultBean {

    var body: UploadBodyBean? = null

    class UploadBodyBean {
        var accessUrls: String? = null
    }
}
