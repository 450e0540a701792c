/*
 * Lists the user's rooms in a ListView backed by YllCommonListAdapter, with an add button and edit
 * and delete icons on each row. initData seeds dataList with two entries, and setRoomData binds
 * each row as a shadowed card with a fixed icon, a name built from its position and fixed summary
 * text. Edit and add both open YllAddRoomActivity with a "title" string in a Bundle. After the
 * data is set, and again after each delete, the ListView height is recomputed.
 */
package com.elvovia.smarthome.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.elvovia.smarthome.R
import com.elvovia.smarthome.util.YllActivityHelper
import com.elvovia.smarthome.util.YllDensityUtil
import com.elvovia.smarthome.util.YllListViewUtil
import com.elvovia.smarthome.util.YllShadowDrawable
import com.elvovia.smarthome.widget.YllListView.YllCommonListAdapter
import com.elvovia.smarthome.widget.YllListView.YllCommonViewListHolder

/**
 * 我的房间
 */
public class YllRoomActivity:YllBaseActivity(), View.OnClickListener {
    /**
     * Shared by the adapter and the delete handlers; being lateinit, it must be assigned in
     * initData before setRoomData runs.
     */
    private lateinit var dataList:MutableList<String>
    private var adapter:YllCommonListAdapter<String>?=null

    override fun initLayout(): Int {
        return R.layout.yll_activity_room
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("我的房间",null)
        initData()
        setListener()
    }

    private fun initData() {
        dataList = mutableListOf("1","2")
        setRoomData()
    }

    private fun setRoomData() {
        adapter = object :YllCommonListAdapter<String>(this@YllRoomActivity ,R.layout.yll_item_room){
            // Only the position is shown, not the item t, so row 0 reads 客厅0 and row 1 reads 客厅1.
            override fun convert(
                viewHolder: YllCommonViewListHolder,
                t: String?,
                position: Int
            ) {
                var rl = viewHolder.getView(R.id.yll_item_room_rl) as RelativeLayout?//外部阴影
                var delete = viewHolder.getView(R.id.yll_item_room_delete_iv) as ImageView?
                var edit = viewHolder.getView(R.id.yll_item_room_edit_iv) as ImageView?

                YllShadowDrawable.setShadowDrawable(rl, Color.parseColor("#FFFFFF"),
                    YllDensityUtil.dip2px(this@YllRoomActivity ,4f) ,
                    Color.parseColor("#204684f8") ,
                    YllDensityUtil.dip2px(this@YllRoomActivity ,5f) ,0 ,0)

                viewHolder.setImageResource(R.id.yll_item_room_iv ,R.mipmap.yll_icon_add_blue)
                viewHolder.setText(R.id.yll_item_room_name_tv ,"客厅"+position)
                viewHolder.setText(R.id.yll_item_room_content_tv ,"(4个房间，32个设备)")

                delete?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // position is captured when the row is bound, and remove(get(position))
                        // drops the first element equal to that value. This is the same element
                        // unless entries repeat.
                        dataList.remove(dataList.get(position))
                        YllListViewUtil.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.yll_room_lv))//刷新高度
                    }
                })
                edit?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        var bundle = Bundle()//传参到新界面
                        bundle.putString("title" ,"编辑房间")
                        YllActivityHelper.startNewActivity(this@YllRoomActivity, YllAddRoomActivity::class.java ,bundle)
                    }
                })
            }
        }

        // The adapter is attached and filled before the height is measured, because the height
        // depends on the rows.
        findViewById<ListView>(R.id.yll_room_lv)?.adapter = adapter
        adapter?.setDataList(dataList)
        YllListViewUtil.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.yll_room_lv))//刷新高度
    }

    private fun setListener() {
        findViewById<TextView>(R.id.yll_room_add_tv)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Opens the same screen as the edit icon; only the title string differs.
            R.id.yll_room_add_tv->{
                var bundle = Bundle()
                bundle.putString("title" ,"添加房间")
                YllActivityHelper.startNewActivity(this ,YllAddRoomActivity::class.java ,bundle)
            }
        }
    }
}
