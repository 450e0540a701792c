/*
 * Fills one image cell of a topic's image grid on the user detail screen. The cell is sized from
 * the topic's image count, and its URL is loaded through GlideUtil. A tap sets the shared
 * TransferConfig's thumbnail index to this position and shows the activity's transferee viewer
 * with it. The element held by transferConfig must be a TransferConfig when the tap happens.
 */
package com.ixdaza.smartvillage.activity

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

import kotlin.jvm.internal.Ref

class TopicImageListAdapter(private val transferConfig: Ref.ObjectRef<*>, context: Context, layoutId: Int, private val activity: UserDetailActivity, private val viewHolder: CommonRecyclerViewHolder, private val topicBean: TopicBean?, private val width: Int): CommonListAdapter<String>(context, layoutId) {
    override fun convert(viewHolder: CommonViewListHolder, t: String?, position: Int) {
        val iv = viewHolder.getView<ImageView>(R.id.iv)
        val layoutParams = iv.layoutParams
        // Side length by image count: one image takes the full width, two or four take width/2,
        // and any other count, null included, takes width/3; e.g. width 900 with three images
        // gives 300.
        val size = when(topicBean?.imgUrlList?.size){
            1->{
                width
            }
            2,4->{
                width/2
            }
            else->{
                width/3
            }
        }
        layoutParams.width = size
        layoutParams.height = size
        iv.layoutParams = layoutParams

        if (t?.endsWith(".gif") == true) {
            GlideUtil.loadOriginalImageRoundedCorners(activity, iv, t.toString())
        } else {
            // Only URLs starting with http get the OSS resize suffix, sized to the cell; any other
            // entry loads as its string, and a null entry loads as "null".
            if (t != null && (t.startsWith("http") || t.startsWith("https"))) {
                GlideUtil.loadOriginalImageRoundedCorners(activity, iv, t+"?x-oss-process=image/resize,m_fill,limit_0,h_"+size+",w_"+size+"/sharpen,100/format,webp")
            } else {
                GlideUtil.loadOriginalImageRoundedCorners(activity, iv, t.toString())
            }
        }

        viewHolder.setOnClickListener(R.id.iv, object : View.OnClickListener {
            override fun onClick(v: View?) {
                (transferConfig.element as TransferConfig).setNowThumbnailIndex(position)
                activity.transferee?.apply(transferConfig.element as TransferConfig)?.show()
            }
        })
    }
}
