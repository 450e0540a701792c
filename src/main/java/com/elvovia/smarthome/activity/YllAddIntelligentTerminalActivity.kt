/*
 * Shows two grids of device types that can be added, a gateway group and a device group, each
 * filled from a fixed in-memory list of YllSmartDeviceBean. onCreate lets the base class inflate
 * the layout and find the title views, then sets the title and calls initData. initData fills both
 * lists and then gives each grid its own YllCommonListAdapter. Both adapters draw the cards the
 * same way, but only the gateway grid handles taps, opening YllAddIntelligentGateWayActivity for
 * the item whose type is "gateway".
 */
package com.elvovia.smarthome.activity

import android.graphics.Color
import android.os.Bundle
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
 * 添加智能终端
 */
class YllAddIntelligentTerminalActivity:YllBaseActivity() {

    /**
     * Both lateinit lists are assigned in initData before the grid setters read them; reading
     * either one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit  var gatewayDataList:List<YllSmartDeviceBean>
    private lateinit var devicesDataList:List<YllSmartDeviceBean>

    override fun initLayout(): Int {
        return R.layout.yll_activity_add_intelligent_terminal
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate sets the content view and finds titleTv, so it must run before
        // setTitleText; otherwise titleTv is still null and the title call does nothing.
        super.onCreate(savedInstanceState)

        setTitleText("添加智能终端",null)
        initData()
    }

    private fun initData(){
        // Each bean holds an icon resource, a display name and a type key; the click handler
        // matches on the type key, so renaming "gateway" here would stop the navigation.
        gatewayDataList=listOf(
            YllSmartDeviceBean(R.mipmap.yll_sm_icon_indoor_terminal,"室内智能终端","terminal"),
            YllSmartDeviceBean(R.mipmap.yll_sm_icon_intelligent_gateway,"Zig Bee 智能网关","gateway")
           )
        devicesDataList= listOf(
            YllSmartDeviceBean(R.mipmap.yll_sm_icon_magnetic_door,"门磁感应","magneticDoor"),
            YllSmartDeviceBean(R.mipmap.yll_sm_icon_emergency_call,"紧急呼救","emergencyCall"),
            YllSmartDeviceBean(R.mipmap.yll_sm_icon_scene_panel,"情景面板","scenePanel"),
            YllSmartDeviceBean(R.mipmap.yll_sm_icon_infrared_control,"红外遥控","infraredRemoteControl")
           )
        // Both grid setters read the lists just assigned above, so these calls must stay after the
        // assignments.
        setGatewayGvData()
        setSmDeviceGvData()
    }

    /**
     * 网关
     */
    private fun setGatewayGvData(){
        val mAdapter=object:YllCommonListAdapter<YllSmartDeviceBean>(this,R.layout.yll_item_smart_device){

            override fun convert(viewHolder: YllCommonViewListHolder, t: YllSmartDeviceBean?, position: Int) {

                val rl=viewHolder.getView<RelativeLayout>(R.id.yll_item_sd_rl)
                // Gives the card a shadow drawable using white, a colour whose parsed AARRGGBB
                // form has alpha 0x20, and two dp values converted to pixels for the screen
                // density.
                YllShadowDrawable.setShadowDrawable(rl,Color.parseColor("#FFFFFF"),
                    YllDensityUtil.dip2px(this@YllAddIntelligentTerminalActivity,4f),Color.parseColor("#204684f8"),
                    YllDensityUtil.dip2px(this@YllAddIntelligentTerminalActivity,5f),0,0)
                // A null item skips the icon and falls back to an empty name, so it renders as a
                // blank card.
                if(t!=null){
                    viewHolder.setImageResource(R.id.yll_item_sd_iv,t.url)
                }
                viewHolder.setText(R.id.yll_item_sd_name_tv,t?.name?:"")
                // The listener is set again on every convert call, replacing the one on a reused
                // view, so the captured t always matches the item now shown.
                rl?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Only the "gateway" type navigates; a "terminal" item or a null item
                            // matches no branch and the tap does nothing.
                            when(t?.type){
                                "gateway"->YllActivityHelper.startNewActivity(this@YllAddIntelligentTerminalActivity,YllAddIntelligentGateWayActivity::class.java)
                            }
                        }
                })

            }
        }
        findViewById<GridView>(R.id.yll_adi_sm_gateway_gv)?.adapter=mAdapter
        mAdapter.dataList=gatewayDataList

        // Runs after the adapter and its data are set, so the height is based on the full gateway
        // list.
        YllListViewUtil.setGridViewHeightBasedOnChildren(findViewById(R.id.yll_adi_sm_gateway_gv),2,0)
    }

    /**
     * 智能设备
     */
    private fun setSmDeviceGvData(){
        // Draws the same card as the gateway adapter but sets no click listener, so device items
        // are display-only.
        val mAdapter=object:YllCommonListAdapter<YllSmartDeviceBean>(this,R.layout.yll_item_smart_device){

            override fun convert(viewHolder: YllCommonViewListHolder, t: YllSmartDeviceBean?, position: Int) {

                val rl=viewHolder.getView<RelativeLayout>(R.id.yll_item_sd_rl)
                YllShadowDrawable.setShadowDrawable(rl,Color.parseColor("#FFFFFF"),
                    YllDensityUtil.dip2px(this@YllAddIntelligentTerminalActivity,4f),Color.parseColor("#204684f8"),
                    YllDensityUtil.dip2px(this@YllAddIntelligentTerminalActivity,5f),0,0)
                if(t!=null){
                    viewHolder.setImageResource(R.id.yll_item_sd_iv,t.url)
                }
                viewHolder.setText(R.id.yll_item_sd_name_tv,t?.name?:"")

            }
        }
        findViewById<GridView>(R.id.yll_adi_sm_device_gv)?.adapter=mAdapter
        mAdapter.dataList=devicesDataList

        YllListViewUtil.setGridViewHeightBasedOnChildren(findViewById(R.id.yll_adi_sm_device_gv),2,0)
    }

}
