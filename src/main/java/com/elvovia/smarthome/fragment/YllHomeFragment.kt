/*
 * Sets up the home screen. Once the view exists, initView styles the subtitle, symbol and
 * add-room/add-device cards, and setListener then makes this fragment the click listener for seven
 * views. onClick routes each tap by view id. Both setup steps dereference view!!, so they rely on
 * running from onViewCreated, after the layout has been inflated. The title buttons and the
 * add-room card open other screens through YllActivityHelper.
 */
package com.elvovia.smarthome.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.elvovia.smarthome.R
import com.elvovia.smarthome.activity.YllAddIntelligentTerminalActivity
import com.elvovia.smarthome.activity.YllMainActivity
import com.elvovia.smarthome.activity.YllRoomActivity
import com.elvovia.smarthome.util.YllActivityHelper
import com.elvovia.smarthome.util.YllDensityUtil
import com.elvovia.smarthome.util.YllShadowDrawable
import com.elvovia.smarthome.util.YllShapeUtil

class YllHomeFragment :YllBaseFragment(),View.OnClickListener {
    companion object {
        fun newInstance() = YllHomeFragment()
    }
    override fun initLayout(): Int {
        return R.layout.yll_fragment_home
    }

    /**
     * Styling runs before the listeners are attached, and both steps read the root view through
     * view!!, which would throw if it did not exist yet.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
    }

    private fun initView() {
        // Sets a fixed "no terminal information" subtitle; the ?. skips the assignment if the id
        // does not resolve.
        view!!.findViewById<TextView>(R.id.yll_fragment_home_subtitle_tv)?.text = "暂无终端信息"
        // #20FFFFFF is ARGB, white at alpha 0x20, so the subtitle row gets a faint translucent
        // rounded background.
        YllShapeUtil.setViewBackGround(view!!.findViewById<LinearLayout>(R.id.yll_fragment_home_subtitle_ll),Color.parseColor("#20FFFFFF") ,YllDensityUtil.dip2px(requireActivity(),5F))
        setDrawableLeft(view!!.findViewById<TextView>(R.id.yll_fragment_home_subtitle_tv), R.mipmap.yll_home_icon_go_out)
        setDrawableLeft(view!!.findViewById<TextView>(R.id.yll_fragment_home_symbol_tv),R.mipmap.yll_home_icon_nabla)
        // White card with shadow colour #204684f8; the add-device card below uses identical
        // values.
        YllShadowDrawable.setShadowDrawable(view!!.findViewById<RelativeLayout>(R.id.yll_fragment_home_add_room_rl),
            Color.parseColor("#FFFFFF"),
            YllDensityUtil.dip2px(requireActivity(),4F),Color.parseColor("#204684f8"),
            YllDensityUtil.dip2px(requireActivity(),5F),0,0
        )
        //房间和终端分割条
        view!!.findViewById<RelativeLayout>(R.id.yll_fragment_home_add_room_rl)?.visibility = View.VISIBLE
        // The divider is shown only when the add-room card is hidden; the line above has just made
        // the card visible, so the divider ends up GONE here.
        if(view!!.findViewById<RelativeLayout>(R.id.yll_fragment_home_add_room_rl)?.visibility == View.VISIBLE){
            view!!.findViewById<View>(R.id.yll_fragment_home_divider_view)?.visibility = View.GONE
        }else{
            view!!.findViewById<View>(R.id.yll_fragment_home_divider_view)?.visibility = View.VISIBLE
        }
        YllShadowDrawable.setShadowDrawable(view!!.findViewById<RelativeLayout>(R.id.yll_fragment_home_add_device_rl),
            Color.parseColor("#FFFFFF"),
            YllDensityUtil.dip2px(requireActivity(),4F),Color.parseColor("#204684f8"),
            YllDensityUtil.dip2px(requireActivity(),5F),0,0
        )
        // Solid #5B83F7 fill with no stroke, using a larger corner value than the cards.
        YllShapeUtil.setViewBackGround(view!!.findViewById<TextView>(R.id.yll_fragment_home_add_device_tv),Color.parseColor("#5B83F7") ,YllDensityUtil.dip2px(requireActivity(),18F))
    }

    private fun setListener() {
        // Each listener is attached only if its id resolves, and every one routes to onClick.
        view!!.findViewById<TextView>(R.id.yll_fragment_home_title_left_tv)?.let { it.setOnClickListener(this) }
        view!!.findViewById<TextView>(R.id.yll_fragment_home_title_right_tv)?.let { it.setOnClickListener(this) }
        view!!.findViewById<RelativeLayout>(R.id.yll_fragment_home_add_room_rl)?.let { it.setOnClickListener(this) }
        view!!.findViewById<TextView>(R.id.yll_fragment_home_add_device_tv)?.let { it.setOnClickListener(this) }
        view!!.findViewById<ImageView>(R.id.yll_fragment_home_sm_first_step_iv)?.let { it.setOnClickListener(this) }
        view!!.findViewById<ImageView>(R.id.yll_fragment_home_intelligent_terminal_iv)?.let { it.setOnClickListener(this) }
        view!!.findViewById<ImageView>(R.id.yll_fragment_home_smart_home_iv)?.let { it.setOnClickListener(this) }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.yll_fragment_home_title_left_tv ->{//终端信息
                // finishActivity is called only when the host is YllMainActivity; with any other
                // host this tap has no effect.
                if (getActivity() is YllMainActivity) {
                    (activity as YllMainActivity).finishActivity()

                }
            }
            R.id.yll_fragment_home_title_right_tv ->{
                // YllActivityHelper adds FLAG_ACTIVITY_NEW_TASK to the intent before starting the
                // screen.
                YllActivityHelper.startNewActivity(requireActivity(), YllAddIntelligentTerminalActivity::class.java)
            }
            R.id.yll_fragment_home_add_room_rl ->{//房间添加
                YllActivityHelper.startNewActivity(requireActivity(), YllRoomActivity::class.java)
            }
            R.id.yll_fragment_home_add_device_tv ->{//添加设备

            }
            R.id.yll_fragment_home_sm_first_step_iv ->{//智能化第一步

            }
            R.id.yll_fragment_home_intelligent_terminal_iv ->{//配置智能终端

            }
            R.id.yll_fragment_home_smart_home_iv ->{//智能家居

            }
        }
    }
}
