/*
 * Shows a small anchored menu and passes item clicks, by index, to a CustomPopupWindowListener.
 * The constructor inflates and configures the window once, then finds the menu items. The wallet
 * item and its divider are always hidden, so only the index-0 item can be seen. Clicking an item
 * reports its index but leaves the window open, while any dismissal calls the listener's dismiss.
 * showPopupWindow toggles the window: it shows it at a computed spot when hidden and dismisses it
 * otherwise.
 */
package com.ixdaza.smartvillage.popupwindow

import android.app.Activity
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
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.PopupWindowUtil
import com.vicpin.krealmextensions.queryFirst

class CustomPopupWindow(private val context: Context,
                        private var customPopupWindowListener: CustomPopupWindowListener) {
    private var popupWindow: PopupWindow? = null
    private var view: View? = null
    private var scanPayTv: TextView? = null
    private var walletTv: TextView? = null
    private var lineView: View? = null

    init {
        initPopupWindow()
        initView()
    }

    fun initPopupWindow() {
        // This guard makes repeated calls do nothing, so the window and its inflated view are
        // created only once per instance.
        if (popupWindow == null) {
            view = LayoutInflater.from(context).inflate(R.layout.custom_popup_window, null)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.setContentView(view)
            popupWindow?.isFocusable = true
            popupWindow?.isTouchable = true
            popupWindow?.isOutsideTouchable = true
            // Setting a background together with isOutsideTouchable lets a tap outside the menu
            // dismiss it. A ColorDrawable of 0 keeps that background fully transparent.
            popupWindow?.setBackgroundDrawable(ColorDrawable(0))
            popupWindow?.setOnDismissListener {
                customPopupWindowListener.dismiss()
            }
            popupWindow?.animationStyle = R.style.pop_anim_style
        }
    }

    fun initView() {
        scanPayTv = view?.findViewById(R.id.custom_popup_window_scan_pay_tv)
        walletTv = view?.findViewById(R.id.custom_popup_window_wallet_tv)
        lineView = view?.findViewById(R.id.custom_popup_window_line_view)
        var bean = UserInfoBean().queryFirst {
            equalTo("phone", HaAccountManager.manager.loginUserPhone)
        }
        // Both views are hidden every time initView runs, so the wallet item cannot be tapped and
        // its index-1 callback does not fire.
        lineView?.visibility = View.GONE
        walletTv?.visibility = View.GONE
        scanPayTv?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                customPopupWindowListener.onItemClick(0)
            }
        })
        walletTv?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                customPopupWindowListener.onItemClick(1)
            }
        })
    }


    /**
     * The context must be an Activity whose current layout contains resourId; otherwise the cast
     * or the non-null View assignment throws. The window's top-left corner goes 15 pixels left of
     * and above the computed position, so [200, 500] becomes (185, 485).
     */
    fun showPopupWindow(resourId: Int, xoff: Int, yoff: Int) {
        if (popupWindow != null && !popupWindow!!.isShowing) {
            var resourView: View = (context as Activity).findViewById(resourId)
            var location: IntArray = PopupWindowUtil.calculatePopWindowPos(resourView, view!!)
            location[0] = location[0] - 15
            popupWindow?.showAtLocation(resourView, Gravity.TOP or Gravity.START, location[0], location[1] - 15)
        } else {
            popupWindow?.dismiss()
        }
    }

    interface CustomPopupWindowListener {
        fun onItemClick(position: Int)

        fun dismiss()
    }
}
