/*
 * Fills each cell of a topic's image grid with one image URL, loaded with rounded corners through
 * GlideUtil into the fragment's activity. Cell size comes from the topic's total image count, so
 * every cell in one grid gets the same edge. Clicking a cell shows the fragment's transferee
 * viewer using the shared config, starting at that cell's position.
 */
package com.ixdaza.smartvillage.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.GlideUtil
import com.hitomi.tilibrary.transfer.TransferConfig
import com.zendania.adapter.listview.CommonListAdapter
import com.zendania.adapter.listview.CommonViewListHolder
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

/**
 * @desc 图片加载adapter
 */
class GvDataImageAdapter(private val topicBean: TopicBean?, private val width: Int, context: Context, layoutId: Int,
                         private val transferConfig: TransferConfig,
                         private val viewHolder: CommonRecyclerViewHolder,
                         private val fragment: CommunityItemFragment) : CommonListAdapter<String>(context, layoutId) {

    override fun convert(viewHolder: CommonViewListHolder, item: String?, position: Int) {
        val iv = viewHolder.getView(R.id.iv) as ImageView
        var size = width
        // topicBean and its imgUrlList must be non-null here, or the !! throws while binding.
        val imageSize: Int = topicBean?.imgUrlList!!.size

        // With width 300, one image gives 300, two or four give 150 (two per row), and any other
        // count gives 100.
        when (imageSize) {
            1 -> size = width
            2, 4 -> size = width / 2
            else -> size = width / 3
        }

        val lp = iv!!.layoutParams
        lp.width = size
        lp.height = size
        iv.layoutParams = lp

        // GIFs and other non-http strings load as given; http(s) URLs get a suffix that fills and
        // crops to size by size, sharpens and converts to webp.
        if (item != null && item.endsWith(".gif")) {
            GlideUtil.loadOriginalImageRoundedCorners(fragment.activity,iv,item.toString())

        } else if (item != null && item.startsWith("http") || item != null && item.startsWith("https")) {
            //按尺寸填充裁剪，允许放大；锐化；输出格式webp
            GlideUtil.loadOriginalImageRoundedCorners(fragment.activity,iv,item.toString() + "?x-oss-process=image/resize,m_fill,limit_0,h_" + size + ",w_" + size + "/sharpen,100/format,webp")
        } else {
            GlideUtil.loadOriginalImageRoundedCorners(fragment.activity,iv,item.toString())

        }
        // The position captured here lets the viewer open on the tapped thumbnail rather than the
        // first one.
        viewHolder.setOnClickListener(R.id.iv, object : View.OnClickListener{
            override fun onClick(v: View?) {
                transferConfig.nowThumbnailIndex = position
                fragment.transferee?.apply(transferConfig)?.show()
            }
        })

    }
}
