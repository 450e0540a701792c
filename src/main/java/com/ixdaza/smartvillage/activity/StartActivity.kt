/*
 * Shows a four-page image guide in a ViewPager with a row of indicator dots. Each page change
 * moves the dot selection and shows the start button only on the last page. Tapping that button
 * stores the current app version code in SettingManager, then opens the welcome screen and
 * finishes. The page list is cleared and dropped in onDestroy.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.ViewPagerAdapter
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.DeviceTool
import com.ixdaza.smartvillage.util.SettingManager
import com.squareup.picasso.Picasso

/**
 * 启动页
 */
class StartActivity : BaseActivity() {

    /**
     * Holds the four guide ImageViews handed to ViewPagerAdapter. It is set to null in onDestroy,
     * which is why it is nullable.
     */
    private var views: ArrayList<View>? = ArrayList()

    override fun initLayout(): Int {
        return R.layout.activity_start
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRlVisiable(false)

        val viewPager = findViewById<ViewPager>(R.id.start_viewPager)
        val startBtn = findViewById<Button>(R.id.start_btn)
        startBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The version code is written with apply(), so the save happens asynchronously and
                // does not delay the move to the welcome screen.
                SettingManager.edit()
                    .putInt(SettingManager.SETTING_LAST_VERSION_CODE, DeviceTool.getAppVersionCode())
                    .apply()
                start()
            }
        })
        views!!.add(addView(R.mipmap.guide_1))
        views!!.add(addView(R.mipmap.guide_2))
        views!!.add(addView(R.mipmap.guide_3))
        views!!.add(addView(R.mipmap.guide_4))
        val pagerAdapter = ViewPagerAdapter(views!!)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                Log.e("onPageSelected", "" + position)
                // Index 3 is the fourth and last page added below. Adding or removing a guide
                // image means changing this number too.
                startBtn.visibility = (if (position == 3) View.VISIBLE else View.INVISIBLE)
                setDotView(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        pagerAdapter.notifyDataSetChanged()
        // onPageSelected is not called for the page shown at startup, so dot 0 is selected by hand
        // here.
        setDotView(0)

    }

    override fun onDestroy() {
        super.onDestroy()
        if (views != null) {
            views!!.clear()
            views = null
        }
    }

    /**
     * Marks child i as selected only when i equals position. For example, position 2 with four
     * dots selects only the third. A position with no matching child leaves every dot unselected.
     */
    private fun setDotView(position: Int) {
        val dotParent = findViewById<LinearLayout>(R.id.dot_parent)
        val count = dotParent.childCount
        for (i in 0 until count) {
            dotParent.getChildAt(i).isSelected = position == i
        }
    }

    private fun start() {
        ActivityHelper.toWelcomeActivity(this,true)
        finish()
    }

    private fun addView(imageId: Int): ImageView {
        // Inflating with a null parent means no parent-based layout params are applied to the
        // ImageView. The pager's adapter attaches it later.
        val view = layoutInflater.inflate(R.layout.start_img, null, false) as ImageView
        view.setOnClickListener{
        }
        // Picasso loads the resource image into the view asynchronously rather than during
        // inflation.
        Picasso.with(this).load(imageId).into(view)
        return view
    }
}
