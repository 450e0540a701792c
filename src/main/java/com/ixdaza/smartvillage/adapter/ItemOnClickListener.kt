/*
 * Callback that reports a click on an item view together with its list position.
 */
package com.ixdaza.smartvillage.adapter

import android.view.View

interface ItemOnClickListener {
    fun onItemOnClick(view: View, position: Int)
}
