/*
 * Sets the tapped position as the viewer's current thumbnail, then shows the activity's
 * transferee; nothing happens when transferee is null.
 */
package com.ixdaza.smartvillage.activity

import android.view.View

class GvImageClickListener(
    val adapter: GvImageAdapter,
    val position: Int
) : View.OnClickListener{
    override fun onClick(view: View) {
        adapter.transferConfig.setNowThumbnailIndex(position)
        adapter.topicDetailActivity.transferee?.apply(adapter.transferConfig)?.show()
    }
}
