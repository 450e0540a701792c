/*
 * Binds image URLs into square grid cells sized from the topic's image count. Each image loads
 * through GlideUtil with rounded corners. Each cell gets a click listener that opens the image
 * viewer at that cell's position.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.widget.ImageView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.GlideUtil
import com.hitomi.tilibrary.transfer.TransferConfig
import com.zendania.adapter.listview.CommonListAdapter
import com.zendania.adapter.listview.CommonViewListHolder

class GvImageAdapter(
    val topicDetailActivity: TopicDetailActivity,
    val width: Int,
    val transferConfig: TransferConfig,
    context: Context,
    id:Int
) : CommonListAdapter<String>(context,id) {
    override fun convert(viewHolder: CommonViewListHolder, t: String?, position: Int) {
        val iv = viewHolder.getView(R.id.iv) as ImageView
        val layoutParams = iv.layoutParams
        val topic = topicDetailActivity.topicBean
        val listSize = topic?.imgUrlList?.size
        // The cell side is the full width for 1 image, half for 2 or 4, and a third otherwise,
        // including a null list; for example, a width of 900 with 3 images gives 300.
        var itemW = if (listSize != null && listSize==1) width
            else if (listSize != null && listSize==2) width/2
            else if (listSize != null && listSize==4) width/2
            else width/3
        layoutParams.width = itemW
        layoutParams.height = itemW
        iv.layoutParams = layoutParams
        if(iv != null) {
            // GIF URLs load unchanged, so animation is kept; other URLs get a query asking the
            // server for an itemW-square fill resize, sharpening and webp format.
            if (t != null && t.endsWith(".gif")) {
                GlideUtil.loadOriginalImageRoundedCorners(topicDetailActivity, iv, t.toString())
            } else {
                GlideUtil.loadOriginalImageRoundedCorners(topicDetailActivity, iv, t + "?x-oss-process=image/resize,m_fill,limit_0,h_" + itemW + ",w_" + itemW + "/sharpen,100/format,webp")
            }
        }
        // A fresh listener is bound on each convert and carries this position as the viewer's
        // start index.
        viewHolder.setOnClickListener(R.id.iv,GvImageClickListener(this, position))
    }
}
