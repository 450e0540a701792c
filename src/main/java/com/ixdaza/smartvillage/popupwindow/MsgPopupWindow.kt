/*
 * Shows a one-line message bubble near an anchor and forwards taps on its text to a
 * MsgPopupWindowListener. Construction inflates the view, sets up a non-focusable window of fixed
 * height, wires the text click, and then measures the view's natural size. setContent must be
 * called before a tap does anything, because the click handler only forwards a message that has
 * been stored. Outside touches are consumed instead of dismissing the bubble, so callers close it
 * with dismiss or a second showPopupWindow call.
 */
package com.ixdaza.smartvillage.popupwindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.MessageResultBean
import com.ixdaza.smartvillage.util.PopupWindowUtil
import com.ixdaza.smartvillage.util.UIUtils
import java.lang.reflect.Method

class MsgPopupWindow(private val context: Context,
                     private var msgPopupWindowListener: MsgPopupWindowListener) {
    private var popupWindow: PopupWindow? = null
    private var view: View? = null
    /**
     * Natural size filled in by setPopConfig; both values stay 0 if the view was never inflated.
     */
    private var popupWidth: Int = 0
    private var popupHeight: Int = 0
    private var contentTv: TextView? = null
    private var messageBean: MessageResultBean.MessageBean? = null
    private var canDismiss = true

    init {
        initPopupWindow()
        setPopConfig()
    }

    fun initPopupWindow() {
        if (popupWindow == null) {
            view = LayoutInflater.from(context).inflate(R.layout.popup_window_msg, null)
            // Not focusable, so the bubble does not take key focus away from the window beneath
            // it.
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popupWindow?.height = UIUtils.dipToPx(context, 33);
            popupWindow?.setContentView(view)
            popupWindow?.isOutsideTouchable = true
            popupWindow?.setBackgroundDrawable(ColorDrawable(0))
            // Returning true for ACTION_OUTSIDE consumes outside touches before the window's own
            // outside-dismiss handling runs, so tapping elsewhere leaves the bubble showing. All
            // other events return false and are handled normally.
            popupWindow?.setTouchInterceptor(object : OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    return event?.action == MotionEvent.ACTION_OUTSIDE
                }
            })
            initView()
        }
    }

    private fun setPopConfig() {
        // Passing UNSPECIFIED for both specs lets the view report its wrap-content size with no
        // limit from a parent.
        view?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popupHeight = view?.measuredHeight ?: 0
        popupWidth = view?.measuredWidth ?: 0
    }

    fun initView() {
        contentTv = view?.findViewById(R.id.popup_msg_content_tv)
        contentTv?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                if (messageBean != null) {
                    msgPopupWindowListener.onItemClick(messageBean)
                }
            }

        })
    }

    fun setContent(messageBean: MessageResultBean.MessageBean) {
        this.messageBean = messageBean
        contentTv?.text = messageBean.content
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }


    /**
     * Same toggle as the other menus, but the bubble sits 15 pixels below the computed position
     * instead of above it: [200, 500] gives (185, 515). The context must be an Activity that
     * contains resourId.
     */
    fun showPopupWindow(resourId: Int, xoff: Int, yoff: Int) {
        if (popupWindow != null && !popupWindow!!.isShowing) {
            var resourView: View = (context as Activity).findViewById(resourId)
            var location: IntArray = PopupWindowUtil.calculatePopWindowPos(resourView, view!!)
            location[0] = location[0] - 15
            popupWindow?.showAtLocation(resourView, Gravity.TOP or Gravity.START, location[0], location[1] + 15)
        } else {
            popupWindow?.dismiss()
        }
    }

    fun isShow(): Boolean {
        return popupWindow?.isShowing ?: false
    }

    /**
     * Calls PopupWindow's non-public setTouchModal through reflection. A null window returns at
     * once, and any failure is printed and otherwise ignored.
     */
    fun setPopupWindowTouchModal(popupWindow: PopupWindow?, touchModal: Boolean) {
        if (null == popupWindow) {
            return
        }
        try {
            val method: Method = PopupWindow::class.java.getDeclaredMethod("setTouchModal",
                    Boolean::class.javaPrimitiveType!!)
            method.isAccessible = true
            method.invoke(popupWindow, touchModal)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    interface MsgPopupWindowListener {
        fun onItemClick(messageBean: MessageResultBean.MessageBean?)

        fun dismiss()
    }
}
