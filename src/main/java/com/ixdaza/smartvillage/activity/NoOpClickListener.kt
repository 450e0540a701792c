/*
 * A single shared click listener whose onClick ignores every click.
 */
package com.ixdaza.smartvillage.activity

import android.view.View

object NoOpClickListener: View.OnClickListener {
    override fun onClick(view: View?) {
        // Do nothing
    }
}
