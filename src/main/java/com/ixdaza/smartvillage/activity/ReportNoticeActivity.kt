/*
 * Shows a report-result notice: it reads a serialized message from the launching intent, fills the
 * title, content and time views, and enlarges and recolors every digit in the content. The
 * message's second type decides whether the rules line is shown and which text color the content
 * uses. The rules line is a SpannableString with two clickable ranges, each opening a web page
 * through ActivityHelper. All work happens once in onCreate, and every view lookup tolerates a
 * missing view.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.MessageResultBean
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants

/**
 *
 * 举报通知界面
 */
class ReportNoticeActivity : BaseActivity() {

    override fun initLayout() = R.layout.activity_report_notice
    /**
     * Stays null when the intent carries no bundle or the "data" entry cannot be cast; every later
     * read falls back to an empty string or skips the type-specific styling.
     */
    private var messageBean: MessageResultBean.MessageBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("举报通知", null)
        // A failed cast throws inside this block and is only printed, so the screen still renders
        // with empty text.
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle != null) {
                messageBean = bundle.getSerializable("data") as MessageResultBean.MessageBean
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        findViewById<TextView>(R.id.report_notice_title_tv)?.text = messageBean?.title ?: ""
        val result = messageBean?.content ?: ""
        // When the content is empty, the result view is never assigned and keeps its layout text.
        if (result.isNotEmpty() && result.length > 0) {
            val chars = result.toCharArray()
            val spanResult = SpannableString(result)
            // Each ASCII digit gets its own one-character spans, so for content "共3条" only index 1
            // is colored and enlarged; multi-digit runs are styled digit by digit.
            for (index in 0 until result.length) {
                val char = chars[index]
                if ('0' <= char && char <= '9') {
                    val colorSpan = ForegroundColorSpan(Color.parseColor("#F83542"))
                    spanResult.setSpan(colorSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)// 设置高亮样式
                    //设置字体大小
                    val sizeSpan = AbsoluteSizeSpan(80)
                    spanResult.setSpan(sizeSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            findViewById<TextView>(R.id.report_notice_result_tv)?.text = spanResult
        }

        val agreementStr = "请您遵守《易邻里社区管理细则》及《易邻里社区行为规范》"
        // Both titles are fixed substrings of agreementStr, so these offsets are always found;
        // each bracketed title is 11 characters including both book-title marks, which is where
        // the "+ 11" span ends come from.
        val managementStrIndex = agreementStr.indexOf("《易邻里社区管理细则》", 0, false)
        val bahaviorStrIndex = agreementStr.indexOf("《易邻里社区行为规范》", 0, false)

        val enumMessageSecondType = messageBean?.secondType
        // Any other second type, or a null message, leaves the rules line visibility and the
        // content color as the layout defines them.
        if (enumMessageSecondType == Contants.MESSAGE_SECOND_TYPE_OWNER_REPORT_INFORMANT) {
            findViewById<TextView>(R.id.complaint_detail_agreement_tv)?.visibility = View.GONE
            findViewById<TextView>(R.id.report_notice_result_tv)?.setTextColor(Color.parseColor("#666666"))
        } else if (enumMessageSecondType == Contants.MESSAGE_SECOND_TYPE_OWNER_REPORT_THEINFORMANT) {
            findViewById<TextView>(R.id.complaint_detail_agreement_tv)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.report_notice_result_tv)?.setTextColor(Color.parseColor("#1B1B1B"))
        }

        val agreementStrSpan = SpannableString(agreementStr)

        // Opens the management-rules page; the page type constant is also passed as the title.
        agreementStrSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_MANAGEMENT_RULES)
                bundle.putString(Contants.ENUM_PAGE_TITLE, Contants.ENUM_PAGE_TYPE_MANAGEMENT_RULES)
                bundle.putString(Contants.ENUM_PAGE_URL, "https://www.community-app.example/site/agreement/regulations.html")
                ActivityHelper.goCommmonWebViewActivity(this@ReportNoticeActivity, bundle)
            }

            // Draws the link in the link color with no underline and a white background,
            // overriding the default underlined link look.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#5B83F7")
                ds.isUnderlineText = false
                ds.bgColor = Color.parseColor("#FFFFFF")
            }
        }, managementStrIndex, managementStrIndex + 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        agreementStrSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_BEHAVIOR_SPECIFICATION)
                bundle.putString(Contants.ENUM_PAGE_TITLE, Contants.ENUM_PAGE_TYPE_BEHAVIOR_SPECIFICATION)
                bundle.putString(Contants.ENUM_PAGE_URL, "https://www.community-app.example/site/agreement/behavior.html")
                ActivityHelper.goCommmonWebViewActivity(this@ReportNoticeActivity, bundle)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#5B83F7")
                ds.isUnderlineText = false
                ds.bgColor = Color.parseColor("#FFFFFF")
            }
        }, bahaviorStrIndex, bahaviorStrIndex + 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.complaint_detail_agreement_tv)?.text = agreementStrSpan
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans,
        // so the titles would not respond.
        findViewById<TextView>(R.id.complaint_detail_agreement_tv)?.movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.complaint_detail_time_tv)?.text = messageBean?.createTime ?: ""
    }
}
