/*
 * Shared click listener whose body is empty, so clicks on views using it have no effect.
 */
package com.ixdaza.smartvillage.fragment

import android.view.View

/**
 * @desc 空点击处理
 */
object HeadViewInfoClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }

}
