/*
 * Shows a list of rooms in a RecyclerView. The owner hands in the list through setRoomListData,
 * getItemCount reports its size, and onBindViewHolder fills a RoomListViewHolder from one RoomBean
 * per row. Each row is coloured blue or gray by the bean's isChecked flag, gets a status-dependent
 * label on its action button, and joins the region names into one address line. Clicks go back
 * through RoomListAdapterCallBack with the row position, so the owner decides what switching or
 * viewing does. setRoomListData does not notify the adapter, so the caller must call a notify
 * method after replacing the list.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.SelectorHelperUtil
import com.ixdaza.smartvillage.util.ShapeUtil

/**
 * 类的作用：房屋列表
 */
class RoomListAdapter(var mContext: Context, var roomListAdapterCallBack: RoomListAdapterCallBack) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setRoomListData is called; while it is null the list shows no rows.
     */
    private var roomListData: List<RoomBean>? = null

    fun setRoomListData(roomListData: List<RoomBean>) {
        this.roomListData = roomListData
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The item layout is inflated without a parent, so the root's layout params from the XML
        // are not applied at inflate time; parent must be non-null here.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_room_list, null)
        return RoomListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return roomListData?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only reached when getItemCount is above zero, so roomListData is set by then.
        val roomBean = roomListData!![position]
        if (holder is RoomListViewHolder) {
            // Status 1 labels the button as a revoke action and 2 or 3 as view; any other value
            // leaves the label from the holder's previous bind.
            when (roomBean?.roomStatus) {
                1 -> holder.lookTv.text = "撤销"
                2, 3 -> holder.lookTv.text = "查看"
            }

            // Checked rows use the blue backgrounds and #5B83F7, unchecked rows the gray ones with
            // #666666 and #AAB1C5; in both cases the button gets a pressed-state colour list and a
            // pressed-state drawable built by ShapeUtil from #FFFFFF with 2 and the accent colour,
            // and from the accent colour alone, both with 13dp converted to pixels.
            if (roomBean.isChecked) {
                holder.roomll.setBackgroundResource(R.drawable.shape_bg_blue_2)
                holder.userTypeTv.setBackgroundResource(R.drawable.shape_bg_blue_1)
                holder.lookTv.setBackgroundResource(R.drawable.shape_bg_blue_2)
                holder.lookTv.setTextColor(SelectorHelperUtil.getPressedSelectorColor("#5B83F7", "#FFFFFF"))
                val updataDrawable = ShapeUtil.createDrawable("#FFFFFF", 2, "#5B83F7", DisplayUtils.dp2px(mContext, 13.0f))
                val defaultDrawable = ShapeUtil.createDrawable("#5B83F7", 0, null, DisplayUtils.dp2px(mContext, 13.0f))
                holder.lookTv.background = SelectorHelperUtil.getPressedSelectorDrawable(updataDrawable, defaultDrawable)


            } else {
                holder.roomll.setBackgroundResource(R.drawable.shape_bg_gray_2)
                holder.userTypeTv.setBackgroundResource(R.drawable.shape_bg_gray_1)
                holder.lookTv.setTextColor(SelectorHelperUtil.getPressedSelectorColor("#666666", "#FFFFFF"))
                val updataDrawable = ShapeUtil.createDrawable("#FFFFFF", 2, "#AAB1C5", DisplayUtils.dp2px(mContext, 13.0f))
                val defaultDrawable = ShapeUtil.createDrawable("#AAB1C5", 0, null, DisplayUtils.dp2px(mContext, 13.0f))
                holder.lookTv.background = SelectorHelperUtil.getPressedSelectorDrawable(updataDrawable, defaultDrawable)
            }

            // Prefers the second-level type name, then the type name, then an empty string.
            holder.userTypeTv.text = roomBean?.userSecondTypeName ?: (roomBean?.userTypeName ?: "")
            holder.villageNameTv.text = roomBean?.villageName ?: ""
            // Joins province, city and area with "-" while skipping empty parts: province "P",
            // empty city and area "A" give "P-A"; empty province, city "C" and area "A" give
            // "C-A"; all empty gives "".
            var address = roomBean?.province ?: ""
            if (TextUtils.isEmpty(address)) {
                address = ""
            }
            if (!TextUtils.isEmpty(address)) {
                if (!TextUtils.isEmpty(roomBean?.cityName)) {
                    address += "-" + roomBean?.cityName
                }
            } else
                address = roomBean?.cityName ?: ""
            if (!TextUtils.isEmpty(address)) {
                if (!TextUtils.isEmpty(roomBean?.areaName)) {
                    address += "-" + roomBean?.areaName
                }
            } else
                address = roomBean?.areaName ?: ""
            holder.addressTv.text = address
            holder.roomNameTv.text = roomBean?.roomInfo ?: ""
            // The status text is hidden only for status 3, so every other status shows it,
            // including values with no label match.
            if (roomBean?.roomStatus != 3) {
                holder.statusTv.visibility = View.VISIBLE
            } else {
                holder.statusTv.visibility = View.GONE
            }
            holder.roomNameTv.text = roomBean?.roomInfo ?: ""
            // Listeners capture the position of this bind; the village block and the switch icon
            // both make the same onSwitch call.
            holder.villageLl.setOnClickListener {
                roomListAdapterCallBack.onSwitch(position)
            }
            holder.switchIv.setOnClickListener {
                roomListAdapterCallBack.onSwitch(position)
            }
            holder.lookTv.setOnClickListener {
                // Passes the room info string as the room name, or an empty string when it is
                // null.
                roomListAdapterCallBack.onLook(position, roomBean?.roomInfo ?: "")
            }
        }

    }

    /**
     * Looks up each child view once per holder; a missing id or a different view type in
     * item_room_list throws when the holder is created.
     */
    private class RoomListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var roomll: LinearLayout = itemView.findViewById(R.id.item_room_list_ll) as LinearLayout
        var userTypeTv: TextView = itemView.findViewById(R.id.item_room_list_user_type_tv) as TextView
        var villageLl: LinearLayout = itemView.findViewById(R.id.item_room_list_village_ll) as LinearLayout
        var villageNameTv: TextView = itemView.findViewById(R.id.item_room_list_village_name_tv) as TextView
        var addressTv: TextView = itemView.findViewById(R.id.item_room_list_address_tv) as TextView
        var roomNameTv: TextView = itemView.findViewById(R.id.item_room_list_room_name_tv) as TextView
        var switchIv: ImageView = itemView.findViewById(R.id.item_room_list_switch_iv) as ImageView
        var lookTv: TextView = itemView.findViewById(R.id.item_room_list_look_tv) as TextView
        var statusTv: TextView = itemView.findViewById(R.id.item_room_list_status_tv) as TextView
    }

    /**
     * Implemented by the adapter's owner to react to row clicks, using the positions captured at
     * bind time.
     */
    interface RoomListAdapterCallBack {
        fun onSwitch(position: Int)
        fun onLook(position: Int, roomName: String)

    }

}
