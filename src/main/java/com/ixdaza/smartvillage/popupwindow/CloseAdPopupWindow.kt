/*
 * Builds a small anchored menu with two choices, numbered 0 and 1, and reports picks and closings
 * to a CloseAdPopupWindowListener. The constructor inflates the layout and configures the window
 * once, then looks up both text items and wires their clicks. Either item reports its index and
 * then dismisses the window, so the listener gets onItemClick before dismiss. Both show methods
 * toggle: they show the window when it is hidden and dismiss it when it is already visible.
 */
package com.ixdaza.smartvillage.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.PopupWindowUtil

/**
 * 不感兴趣和关闭广告弹出窗口
 */
class CloseAdPopupWindow(private val context: Context,
                         private var closeAdPopupWindowListener: CloseAdPopupWindowListener) {
    private var popupWindow: PopupWindow? = null
    private var view: View? = null
    private var notInterestedTv: TextView? = null
    private var closeTv: TextView? = null

    /**
     * Order matters here: initView looks up children in the view that initPopupWindow inflates, so
     * swapping the calls would leave both items null and unclickable.
     */
    init {
        initPopupWindow()
        initView()
    }

    fun initPopupWindow() {
        if (popupWindow == null) {
            view = LayoutInflater.from(context).inflate(R.layout.popup_window_close_ad, null)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.setContentView(view)
            popupWindow?.isFocusable = true
            popupWindow?.isTouchable = true
            popupWindow?.isOutsideTouchable = true
            popupWindow?.setBackgroundDrawable(ColorDrawable(0))
            // Runs on every dismissal, whether it comes from an item click, an outside tap or a
            // second show call.
            popupWindow?.setOnDismissListener {
                closeAdPopupWindowListener.dismiss()
            }
            popupWindow?.animationStyle = R.style.pop_anim_style
        }
    }

    fun initView() {
        notInterestedTv = view?.findViewById(R.id.pwca_not_interested_tv)
        closeTv = view?.findViewById(R.id.pwca_close_tv)
        notInterestedTv?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                closeAdPopupWindowListener.onItemClick(0)
                popupWindow?.dismiss()
            }
        })
        closeTv?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                closeAdPopupWindowListener.onItemClick(1)
                popupWindow?.dismiss()
            }
        })
    }

    /**
     * Places the window's top-left corner at the position PopupWindowUtil computes for the anchor,
     * moved 15 pixels left and up. For example, a computed [200, 500] gives (185, 485).
     */
    fun showPopupWindow(resourView: View, xoff: Int, yoff: Int) {
        if (popupWindow != null && !popupWindow!!.isShowing) {
            var location: IntArray = PopupWindowUtil.calculatePopWindowPos(resourView, view!!)
            location[0] = location[0] - 15
            popupWindow?.showAtLocation(resourView, Gravity.TOP or Gravity.START, location[0], location[1] - 15)
        } else {
            popupWindow?.dismiss()
        }
    }

    /**
     * Other placement: shows the window directly below the anchor, shifted by xoff and yoff, then
     * refreshes its layout.
     */
    fun showPopupWindow1(resourView: View, xoff: Int, yoff: Int) {
        if (popupWindow != null && !popupWindow!!.isShowing) {
            popupWindow?.showAsDropDown(resourView, xoff, yoff)
            popupWindow?.update()
        } else {
            popupWindow?.dismiss()
        }
    }

    interface CloseAdPopupWindowListener {
        fun onItemClick(position: Int)

        fun dismiss()
    }
}
