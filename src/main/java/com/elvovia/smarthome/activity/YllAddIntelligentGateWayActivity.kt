/*
 * Shows a two-item grid for choosing how a ZigBee gateway connects, wired or wireless, and moves
 * on from the next-step button. initData builds the list. setGatewayGvData binds it through an
 * adapter whose item click keeps at most one entry checked, and onClick reads the type of the
 * checked entry. gatewayDataList is shared by the adapter, the item click handler and onClick, and
 * those handlers dereference it with !!, so it must be set before any of them runs.
 */
package com.elvovia.smarthome.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.GridView
import android.widget.RelativeLayout
import com.elvovia.smarthome.R
import com.elvovia.smarthome.bean.YllSmartDeviceBean
import com.elvovia.smarthome.util.YllActivityHelper
import com.elvovia.smarthome.util.YllDensityUtil
import com.elvovia.smarthome.util.YllListViewUtil
import com.elvovia.smarthome.util.YllShadowDrawable
import com.elvovia.smarthome.widget.YllListView.YllCommonListAdapter
import com.elvovia.smarthome.widget.YllListView.YllCommonViewListHolder

/**
 * @description: 添加智能网关页面
 */
class YllAddIntelligentGateWayActivity : YllBaseActivity(), View.OnClickListener {
    private var gatewayAdapter: YllCommonListAdapter<YllSmartDeviceBean>? = null
    /**
     * Holds the choices; item clicks change isChecked on each bean in place.
     */
    private var gatewayDataList: List<YllSmartDeviceBean> ?= null

    override fun initLayout(): Int {
        return R.layout.yll_activity_add_intelligent_gateway
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText("ZigBee智能网关", null)
        initData()
        setListener()
    }

    /**
     * description  初始化数据
     */
    private fun initData() {
        // The wired entry starts checked, so the next step works without a tap.
        gatewayDataList = listOf(
            YllSmartDeviceBean(R.mipmap.yll_sm_icon_indoor_terminal, "有线网络连接", "cable", true),
            YllSmartDeviceBean(R.mipmap.yll_sm_icon_intelligent_gateway, "无线网络连接", "wireless", false)
        )

        setGatewayGvData()
    }

    private fun setGatewayGvData() {
        gatewayAdapter = object: YllCommonListAdapter<YllSmartDeviceBean>(this, R.layout.yll_item_smart_device) {
            override fun convert(
                viewHolder: YllCommonViewListHolder,
                t: YllSmartDeviceBean?,
                position: Int
            ) {
                // Each item gets a white rounded background with a tinted shadow, with sizes
                // converted from dp.
                val itemLayout:RelativeLayout? = viewHolder.getView(R.id.yll_item_sd_rl) as RelativeLayout?
                YllShadowDrawable.setShadowDrawable(itemLayout, Color.parseColor("#FFFFFF"), YllDensityUtil.dip2px(this@YllAddIntelligentGateWayActivity, 4f), Color.parseColor("#204684f8"), (YllDensityUtil.dip2px(this@YllAddIntelligentGateWayActivity, 5f)), 0, 0)

                if (t != null) {
                    val url: Int = t.url
                    viewHolder.setImageResource(R.id.yll_item_sd_iv, url)
                }
                viewHolder.setText(R.id.yll_item_sd_name_tv, t?.name ?: "")
                viewHolder.setVisible(R.id.yll_item_sd_select_tv, t?.isChecked == true)

                itemLayout?.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Every flag is cleared, then the tapped item flips from its earlier
                        // state. Tapping the checked item leaves nothing checked, and tapping
                        // another item checks only that one.
                        for (i in gatewayDataList!!.indices){
                            gatewayDataList!![i].isChecked = false
                        }
                        gatewayDataList!![position].isChecked = t?.isChecked != true
                        // Setting the list on the adapter again redraws the grid with the new
                        // check marks.
                        gatewayAdapter?.setDataList(gatewayDataList)
                    }
                })
            }
        }

        findViewById<GridView>(R.id.yll_adi_gateway_gv)?.adapter = gatewayAdapter
        gatewayAdapter?.setDataList(gatewayDataList)
        // After the data is set, the grid's height is fixed from its children through
        // YllListViewUtil.
        val gatewayGridView: GridView = findViewById<GridView>(R.id.yll_adi_gateway_gv)
        YllListViewUtil.setGridViewHeightBasedOnChildren(gatewayGridView, 2, 0)
    }

    private fun setListener() {
        findViewById<RelativeLayout>(R.id.yll_adi_gateway_next_step_rl)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        var vId: Int? = v?.id
        if (vId == R.id.yll_adi_gateway_next_step_rl) {
            var type = ""
            // If more than one item is checked, the last one wins. With none checked, type stays
            // empty and nothing happens.
            for (index in gatewayDataList!!.indices) {
                if (gatewayDataList!![index].isChecked == true) {
                    type = gatewayDataList!![index].type ?: ""
                }
            }

            if (!TextUtils.isEmpty(type) && type != null) {
                // Only the "cable" type starts another activity.
                when (type) {
                    "cable" -> YllActivityHelper.startNewActivity(this, YllGatewayGuideCableActivity ::class.java)
                    "wireless" -> {

                    }
                }
            }
        }
    }
}
