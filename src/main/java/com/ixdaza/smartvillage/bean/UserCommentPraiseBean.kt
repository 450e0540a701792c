package com.ixdaza.smartvillage.bean

class UserCommentPraiseBean {
    /**
     * Null by default here, unlike TopicBean where userId starts at 0.
     */
    var userId:Long? = null
    var headPicUrl:String? = null
    var nickName:String? = null
    var addTime:String? = null
    var postTime:String? = null
    var content:String? = null
    var imgUrls:String? = null
    var favoriteType = 0 //点赞or取消点赞  点赞：0  取消赞：1
    var targetId: String? = null   // 评论id or 点赞id
    var topId:String? = null // 文章话题id
    var hadRead = 0
    // 0,别人对文章点赞  1，评论  2别人发的话题
    var commentType = 0
}
