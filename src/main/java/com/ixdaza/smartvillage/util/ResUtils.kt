/*
 * Small view helpers: one picks a random default avatar for a gender, and one adds a centred black
 * title TextView to a support Toolbar.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Random

object ResUtils {

    fun getDefaultPhoto(context: Context, gender: Int): Int {
        // Genders 0 and 1 map to "male". Gender 2 and any other value map to "female".
        var genderFlag = when (gender) {
            0,1 -> "male"
            2 -> "female"
            else -> {
                "female"
            }
        }
        // nextInt(5) gives 0 to 4, so five mipmaps per gender are looked up by name. getIdentifier
        // returns 0 when no resource of that name exists.
        return context.resources.getIdentifier("icon_photo_default_${genderFlag}_${Random().nextInt(5)}", "mipmap", context.packageName)

    }

    fun setTitleCenter(context: Context, toolbar: Toolbar, title: String) {
        val toolbarTitle = TextView(context)
        toolbarTitle.setTextColor(Color.parseColor("#000000"))
        toolbarTitle.text = title
        toolbarTitle.gravity = Gravity.CENTER

        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        // The title is centred by the layout gravity set here; the toolbar's own title is left
        // untouched.
        params.gravity = Gravity.CENTER

        toolbarTitle.layoutParams = params
        toolbar.addView(toolbarTitle)
    }

}
