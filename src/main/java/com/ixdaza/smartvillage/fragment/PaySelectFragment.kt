/*
 * Lets the user pick one of three payment methods in a bottom-anchored dialog and returns the
 * choice to the fragment that opened it. newInstance stores the preselected method and wallet
 * availability as arguments, which onCreate reads back. Tapping a row updates platformName and
 * moves the check icon. It then sends the method to the target fragment's onActivityResult with
 * PayConfirmFragment.PAY_TYPE_RESULT_CODE and dismisses the dialog. The back view sends the
 * current method unchanged. A target fragment must be set before showing the dialog, since
 * sendResult calls it directly.
 */
package com.ixdaza.smartvillage.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.UIUtils

class PaySelectFragment : DialogFragment() {

    private var alipayIcon: ImageView? = null
    private var wechatPayIcon: ImageView? = null
    private var walletPayIcon: ImageView? = null

    /**
     * These defaults apply only when no arguments bundle is present, and newInstance always
     * supplies one.
     */
    private var platformName = ALI_PAY
    private var canUseWallet = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            platformName = bundle.getString(PLATFORM_NAME)
            // A missing CAN_USE_WALLET entry counts as allowed.
            canUseWallet = bundle.getBoolean(CAN_USE_WALLET, true)
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 点击 Dialog 外部支持关闭
        dialog.setCanceledOnTouchOutside(true)

        val win = dialog.window
        if (win != null) {
            win.setGravity(Gravity.BOTTOM)
            // 使 dialog 宽度铺满父控件，高度为 400dp
            val p = win.attributes
            p.width = ViewGroup.LayoutParams.MATCH_PARENT
            p.height = UIUtils.dipToPx(activity, 400)
        }

        val view = inflater!!.inflate(R.layout.fragment_pay_select_layout, container, false)
        val alipayRelativeLayout = view.findViewById<View>(R.id.pay_select_alipay_parent) as RelativeLayout
        val wechatRelativeLayout = view.findViewById<View>(R.id.pay_select_wechat_parent) as RelativeLayout
        val walletRelativeLayout = view.findViewById<View>(R.id.pay_select_wallet_parent) as RelativeLayout
        alipayIcon = view.findViewById<View>(R.id.pay_select_alipay_icon) as ImageView
        wechatPayIcon = view.findViewById<View>(R.id.pay_select_wechat_icon) as ImageView
        walletPayIcon = view.findViewById<View>(R.id.pay_select_wallet_icon) as ImageView
        alipayRelativeLayout.setOnClickListener {
            platformName = ALI_PAY
            refreshSelectIcon(platformName)
            sendResult(platformName)
        }
        wechatRelativeLayout.setOnClickListener {
            platformName = WECHAT_PAY
            refreshSelectIcon(platformName)
            sendResult(platformName)
        }
        walletRelativeLayout.setOnClickListener {
            platformName = WALLET_PAY
            refreshSelectIcon(platformName)
            sendResult(platformName)
        }

        val payWallet = view.findViewById<View>(R.id.pay_select_wallet) as TextView
        // When the wallet is unavailable, its row shows a different label and is disabled. It then
        // receives no clicks, so the wallet cannot be picked here.
        payWallet.setText(if (canUseWallet) R.string.wallet_pay else R.string.wallet_pay_cannot)
        walletRelativeLayout.isSelected = canUseWallet
        walletRelativeLayout.isEnabled = canUseWallet

        val backView = view.findViewById<View>(R.id.pay_select_back)
        // Backing out reports the preselected method when nothing was tapped.
        backView.setOnClickListener { sendResult(platformName) }

        // This must follow the icon lookups above, since refreshSelectIcon dereferences them with
        // !!.
        refreshSelectIcon(platformName)
        return view
    }

    private fun sendResult(platformName: String) {
        // Without a fragment manager, the dialog stays open and nothing is sent.
        if (activity.supportFragmentManager == null) {
            return
        }
        val intent = Intent()
        intent.putExtra(PLATFORM_NAME, platformName)
        targetFragment.onActivityResult(targetRequestCode, PayConfirmFragment.PAY_TYPE_RESULT_CODE, intent)
        dismissAllowingStateLoss()
    }

    private fun refreshSelectIcon(platformName: String?) {
        // At most one icon is shown, and a null or unrecognised name hides all three. INVISIBLE
        // keeps each row's layout space.
        alipayIcon!!.visibility = if (ALI_PAY == platformName) View.VISIBLE else View.INVISIBLE
        wechatPayIcon!!.visibility = if (WECHAT_PAY == platformName) View.VISIBLE else View.INVISIBLE
        walletPayIcon!!.visibility = if (WALLET_PAY == platformName) View.VISIBLE else View.INVISIBLE
    }

    companion object {

        /**
         * PLATFORM_NAME is both the argument key read in onCreate and the extra key of the result
         * Intent.
         */
        val PLATFORM_NAME = "PLATFORM_NAME"
        val CAN_USE_WALLET = "CAN_USE_WALLET"

        /**
         * These are the values stored in platformName and compared in refreshSelectIcon.
         */
        val ALI_PAY = "ALI_PAY"
        val WECHAT_PAY = "WECHAT_PAY"
        val WALLET_PAY = "WALLET_PAY"

        /**
         * 使用此工厂方法创建一个实例，并传入所有必要参数
         */
        fun newInstance(platformName: String, canUseWallet: Boolean): PaySelectFragment {
            val fragment = PaySelectFragment()
            val args = Bundle()
            args.putString(PLATFORM_NAME, platformName)
            args.putBoolean(CAN_USE_WALLET, canUseWallet)
            fragment.arguments = args
            return fragment
        }
    }
}
