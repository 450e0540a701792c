/*
 * Walks the user through wiring a ZigBee gateway as guide pages that swap the text and image of
 * one layout in place. A confirm box toggles isChecked, and the next-step button only advances
 * while it is set. Each advance increments clickCount and passes it to setGuideContent, which
 * picks the page. The box starts ticked, and page 2 unticks it again, so the box and button styles
 * must be redrawn wherever isChecked changes.
 */
package com.elvovia.smarthome.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elvovia.smarthome.R
import com.elvovia.smarthome.util.YllFastClickUtil
import com.elvovia.smarthome.util.YllShapeUtil

/**
 * 网关引导接线界面
 */
class YllGatewayGuideCableActivity : YllBaseActivity(), View.OnClickListener {
    /**
     * Starts true to match the ticked box drawn in initData.
     */
    private var isChecked:Boolean = true//默认勾选
    /**
     * Count of accepted next-step presses, used as the page number in setGuideContent; it is never
     * reset here.
     */
    private var clickCount: Int = 0//点击的次数

    override fun initLayout(): Int {
        return R.layout.yll_activity_gateway_guide_cable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("ZigBee智能网关",null)
        initData()
        setListener()
    }

    /**
     * Fills the first page (plug in power) and draws the box in its ticked style, consistent with
     * isChecked = true.
     */
    private fun initData() {
        findViewById<TextView>(R.id.yll_ggc_checked_tv)?.setText("∨")
        YllShapeUtil.setViewBackGround(
            findViewById<TextView>(R.id.yll_ggc_checked_tv),"#5B83F7", 0, null, 10
        )
        findViewById<TextView>(R.id.yll_ggc_title_tv)?.setText("插入电源接口")
        findViewById<TextView>(R.id.yll_ggc_content_first_tv)?.setText("网关接入电源，红色指示灯常亮约30秒后绿色指示灯闪烁三峡转为红色指示灯常亮，表示网关已启动" +
                "烁三峡转为红色指示灯常亮，表示网关已启动")
        findViewById<ImageView>(R.id.yll_ggc_iv)?.setImageResource(R.mipmap.yll_home_bg_user_exclusive)
        findViewById<TextView>(R.id.yll_ggc_content_second_tv)?.setText("网关开启后LED一直为红色表示五网络状态，需要进行网络配置")
    }

    private fun setListener() {
        findViewById<TextView>(R.id.yll_ggc_next_step_tv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.yll_ggc_checked_tv)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.yll_ggc_checked_tv->{//勾选按钮
                // Presses flagged by YllFastClickUtil.isFastClick(1000) are dropped, so a quick
                // double tap cannot toggle the box twice.
                if (!YllFastClickUtil.isFastClick(1000)){
                    isChecked = !isChecked

                    // Ticked means a blue box with a tick and a blue button with white text.
                    // Unticked means an empty outlined box and a grey button with dark text.
                    // initData and setGuideContent reuse these same styles.
                    if (isChecked){
                        findViewById<TextView>(R.id.yll_ggc_checked_tv)?.setText("∨")
                        YllShapeUtil.setViewBackGround(
                            findViewById<TextView>(R.id.yll_ggc_checked_tv),"#5B83F7", 0, null, 10
                        )

                        findViewById<TextView>(R.id.yll_ggc_next_step_tv)?.setBackgroundColor(Color.parseColor("#5B83F7"))
                        findViewById<TextView>(R.id.yll_ggc_next_step_tv)?.setTextColor(Color.parseColor("#FFFFFF"))

                    }else{
                        findViewById<TextView>(R.id.yll_ggc_checked_tv)?.setText("")
                        YllShapeUtil.setViewBackGround(
                            findViewById<TextView>(R.id.yll_ggc_checked_tv),null, 2, "#5B83F7", 10
                        )
                        findViewById<TextView>(R.id.yll_ggc_next_step_tv)?.setBackgroundColor(Color.parseColor("#F6F6F6"))
                        findViewById<TextView>(R.id.yll_ggc_next_step_tv)?.setTextColor(Color.parseColor("#232429"))
                    }
                }
            }
            R.id.yll_ggc_next_step_tv->{//下一步
                if (!YllFastClickUtil.isFastClick(1000)){
                    // The first accepted press makes clickCount 1 and shows the network-cable
                    // page; the second makes it 2 and shows the indicator page.
                    if (isChecked){
                        clickCount++
                        setGuideContent(clickCount)
                    }else{
                        showToast("请确认上述操作")
                    }
                }
            }
        }
    }

    /**
     * No branch matches counts above 2, so the screen stays on the last page while clickCount
     * keeps rising.
     */
    private fun setGuideContent(count: Int) {
        when(count){
            1->{//第一次点击下一步  插入网线
                findViewById<TextView>(R.id.yll_ggc_title_tv)?.setText("插入网线")
                findViewById<TextView>(R.id.yll_ggc_content_first_tv)?.setText("请保证插入的网线已与上网设备接通，并可联网")
                findViewById<ImageView>(R.id.yll_ggc_iv)?.setImageResource(R.mipmap.yll_home_bg_user_exclusive)
                // Page 1 has no second paragraph, so the text left from the power page is cleared.
                findViewById<TextView>(R.id.yll_ggc_content_second_tv)?.setText("")
            }

            2->{//第二次点击下一步  指示灯
                findViewById<TextView>(R.id.yll_ggc_title_tv)?.setText("指示灯变为绿色常亮")
                findViewById<TextView>(R.id.yll_ggc_content_first_tv)?.setText("请保证插入的网线已与上网设备接通，并可联网")
                findViewById<ImageView>(R.id.yll_ggc_iv)?.setImageResource(R.mipmap.yll_home_bg_user_exclusive)
                findViewById<TextView>(R.id.yll_ggc_content_second_tv)?.setText("接入网线后，指示灯变为绿色，表示网络连接成功")

                // Unticks the box, greys the button and sets isChecked false together, so the next
                // press only shows the toast until the user ticks again.
                findViewById<TextView>(R.id.yll_ggc_checked_tv)?.setText("")
                YllShapeUtil.setViewBackGround(
                    findViewById<TextView>(R.id.yll_ggc_checked_tv),null, 2, "#5B83F7", 10
                )
                isChecked = false

                findViewById<TextView>(R.id.yll_ggc_next_step_tv)?.setBackgroundColor(Color.parseColor("#F6F6F6"))
                findViewById<TextView>(R.id.yll_ggc_next_step_tv)?.setTextColor(Color.parseColor("#232429"))

            }
        }
    }
}
