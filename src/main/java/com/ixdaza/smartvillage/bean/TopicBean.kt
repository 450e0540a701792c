/*
 * Mutable, Serializable holder for one topic item's fields. Counts and the image string are stored
 * raw, while commentTotalStr, favoriteTotalStr and imgUrlList are computed from them on every
 * read. Because nothing is cached, those derived values always follow later changes to
 * commentTotal, favoriteTotal and imgUrls.
 */
package com.ixdaza.smartvillage.bean

import android.text.TextUtils
import com.ixdaza.smartvillage.util.NumberFormatUtils
import java.io.Serializable

/**
 *  对应话题item
 */
class TopicBean: Serializable {
    var topicId: String? = null
    var tagId: String? = null
    var tagName: String? = null
    /**
     * userId and villageId default to 0, not null, so a new instance reads 0 until they are
     * assigned.
     */
    var userId: Long? = 0
    var villageId: Long? = 0
    var content: String? = null
    var imgUrls: String? = null
    var cityCode: String? = null
    var postTime: String? = null

    //图片最初上传成功后返回的url
    var imgUrlUploadSuccess: String? = null
    var imgUrlUploadSuccessCount = 0  //发送对象中上传至服务器成功的图片数量

    // 对话题的类型分类，前端使用
    // 1话题 发表 2话题 回复
    var topicType: Int = 0

    var provinceCode: String? = null
    // 跳转详情页时，根据这个参数，进入不同解冻页面
    // 0，一般话题（未解冻）  1，未支付
    var topicStatus: Int = 0

    var followFlag: Boolean = false
    var favoriteFlag: Boolean = false
    var uuid: String? = null
    var favoriteTotal: Int = 0 // int 族群点赞数
    var commentTotal: Int = 0 // int 族群评论数
    var nickName: String? = null
    var headPicUrl: String? = null
    var provinceDes: String? = null // 省市（省简称）
    var areaCode: String? = null // 区域代码

    // 格式化后的评论数，只读，赋值不生效
    var commentTotalStr: String
        get() = NumberFormatUtils.formatNum(commentTotal, false).toString()
        set(value) {
            commentTotal.toString()
        }
    // 格式化后的点赞数，只读，赋值不生效
    var favoriteTotalStr: String
        get() = NumberFormatUtils.formatNum(favoriteTotal, false).toString()
        set(value) {
            favoriteTotal.toString()
        }



    var imgUrlList: ArrayList<String>
        get() {
            // Each read builds a fresh list, so callers can change it without touching imgUrls.
            // For example, "a;b" gives [a, b], "a" gives [a], and null or "" gives an empty list;
            // a trailing separator, as in "a;", gives [a, ""].
            val list = arrayListOf<String>()
            list.clear()
            //分割图片链接
            if (!TextUtils.isEmpty(imgUrls)) {
                if (imgUrls?.contains(";") ?: false) {
                    return ArrayList(imgUrls?.split(";") ?: emptyList())
                }
                list.add(imgUrls ?: "")
            }
            return list
        }
        set(value) {
        }

}
