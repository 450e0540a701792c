/*
 * Click handler that opens the common web view page for a topic's ad, using the topic's nickname
 * as the page title.
 */
package com.ixdaza.smartvillage.fragment

import android.os.Bundle
import android.view.View
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import kotlin.jvm.internal.Ref

/**
 * @desc  topic 跳转listener
 */
class TopicItemClickListener(private val topic: TopicBean?, private val adImageList:  Ref.ObjectRef<*>, private val owner: TopicItemAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The list is read from the shared Ref on each click, so a later reassignment is seen; the
        // page opens only when it holds exactly two entries, with the second used as the URL.
        val list = adImageList.element as ArrayList<String>?

        if (list != null && list.size == 2) {
            val bundle = Bundle()
            bundle.putString(Contants.ENUM_PAGE_TITLE, topic?.nickName)
            bundle.putString(Contants.ENUM_PAGE_URL, list[1])
            ActivityHelper.goCommmonWebViewActivity(owner.fragment.activity, bundle)
        }
    }

}
