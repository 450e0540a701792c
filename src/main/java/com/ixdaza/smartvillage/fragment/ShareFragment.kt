/*
 * Shows a bottom-anchored share dialog for one string. newInstance puts the text into the
 * arguments, onCreate reads it back and applies BottomDialogTheme, and onCreateView sizes the
 * window and wires the buttons. The WeChat button hands the text to ShareUtil, the message button
 * opens an SMS composer with it as the body, and every button dismisses the dialog.
 */
package com.ixdaza.smartvillage.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.ShareUtil
import com.ixdaza.smartvillage.util.UIUtils

class ShareFragment : DialogFragment() {

    companion object {

        val SHARE_CONTENT_KEY = "SHARE_CONTENT_KEY"

        /**
         * Keeping the text in the arguments bundle rather than only in a field lets it survive the
         * system recreating the fragment.
         */
        fun newInstance(shareContent: String): ShareFragment {
            val shareFragment = ShareFragment()
            val bundle = Bundle()
            bundle.putString(SHARE_CONTENT_KEY, shareContent)
            shareFragment.arguments = bundle
            return shareFragment
        }
    }

    private var shareContent: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { shareContent = it.getString(SHARE_CONTENT_KEY) }

        // setStyle has to run before the dialog is built, which is why it is called in onCreate
        // rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dialog.setCanceledOnTouchOutside(true)

        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            val wlp = it.attributes
            // The window is narrower than the screen by UIUtils.dipToPx(activity, 20) pixels,
            // leaving a margin around the bottom sheet, and its height follows the content.
            wlp.width =
                resources.displayMetrics.widthPixels - UIUtils.dipToPx(activity!!,20)
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        val view = inflater.inflate(R.layout.fragment_share_layout, container, false)

        view.findViewById<View>(R.id.share_wechat).setOnClickListener {
            shareWeChat(shareContent)
            // dismissAllowingStateLoss lets the dialog close even after the activity state has
            // been saved, for example when the share target has already taken the foreground.
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.share_message).setOnClickListener {
            shareToMessage(shareContent)
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.share_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }

        return view
    }

    private fun shareWeChat(shareContent: String?) {
        ShareUtil(activity!!).shareText(shareContent)
    }

    private fun shareToMessage(smsBody: String?) {
        // An smsto: URI with no address leaves the recipient for the user to choose, while
        // sms_body pre-fills the text.
        val uri = Uri.parse("smsto:")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra("sms_body", smsBody)
        try {
            // When no app handles SENDTO, the exception is swallowed, so the tap only closes the
            // dialog.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
