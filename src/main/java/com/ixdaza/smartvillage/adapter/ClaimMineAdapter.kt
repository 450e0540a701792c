/*
 * Shows room members as rows with their type, name and phone and two action buttons. The buttons'
 * labels, visibility and colors depend on the viewer's role and on whether the row belongs to the
 * signed-in account. Callers fill the adapter through setDataList and, optionally,
 * setRoomStatusInfo. They then refresh the list themselves, because neither setter notifies the
 * adapter. Taps on either button go back by row index to the ClaimMineAdapterCallBack given at
 * construction.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RoomUserInfoResultBean
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.SelectorHelperUtil
import com.ixdaza.smartvillage.util.ShapeUtil

/**
 * userType is compared against Contants.ROOM_USER_TYPE_OWNER to choose the owner set of buttons;
 * any other value gets the non-owner set.
 */
class ClaimMineAdapter(var mContext: Context, var userType: String, var claimMineAdapterCallBack: ClaimMineAdapterCallBack) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Stays null until setDataList is called; while null, getItemCount reports zero rows.
     */
    private var dataList: List<RoomUserInfoResultBean.RoomUserInfoBean>? = null
    /**
     * Only its status field is read, and a status of 1 switches every row's transfer button to its
     * gray state.
     */
    private var roomStatusInfo: RoomUserInfoResultBean.RoomStatusInfo? = null

    override fun getItemCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_claim_mine, null)
        return RoomListViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        // Safe to dereference here because rows are only bound when getItemCount, and therefore
        // dataList, is non-zero.
        val item = dataList!![position]
        // Computed on each bind and applied to every row alike; a null status counts as not equal
        // to 1.
        val changeing = roomStatusInfo != null && roomStatusInfo!!.status == 1


        if (holder is RoomListViewHolder) {
            if (changeing) {
                holder.changeTv.text = "转手中..."
                holder.changeTv.setBackgroundResource(R.drawable.shape_bg_gray_2)
                holder.changeTv.setTextColor(Color.parseColor("#666666"))
            } else {
                holder.changeTv.text = "转手"
                holder.changeTv.setBackgroundResource(R.drawable.shape_bg_blue_2)
                holder.changeTv.setTextColor(SelectorHelperUtil.getPressedSelectorColor("#5B83F7", "#FFFFFF"))

                // Builds two shapes with 13dp corners converted to pixels: white with an accent
                // outline, and accent-filled. The pressed-state selector made from them replaces
                // the resource background set just above.
                var drawableOne = ShapeUtil.createDrawable("#FFFFFF", 2, "#5B83F7", DisplayUtils.dp2px(mContext, 13f))
                var drawableTwo = ShapeUtil.createDrawable("#5B83F7", 0, null, DisplayUtils.dp2px(mContext, 13f))
                holder.changeTv.background = SelectorHelperUtil.getPressedSelectorDrawable(drawableOne, drawableTwo)

            }

            // For an owner viewer, the own row shows 解绑 together with the transfer button. Every
            // other row shows 删除 with the transfer button gone.
            if (userType == Contants.ROOM_USER_TYPE_OWNER) {
                holder.unbindTv.visibility = View.VISIBLE
                if (item.userId == HaAccountManager.manager.userId) {
                    holder.unbindTv.text = "解绑"
                    holder.changeTv.visibility = View.VISIBLE
                } else {
                    holder.unbindTv.text = "删除"
                    holder.changeTv.visibility = View.GONE
                }

            } else {
                // Non-owners never get the transfer button and see 删除 only on their own row. On
                // other rows the button is INVISIBLE rather than GONE, so the row keeps its
                // spacing.
                holder.changeTv.visibility = View.GONE
                if (item.userId == HaAccountManager.manager.userId) {
                    holder.unbindTv.visibility = View.VISIBLE
                    holder.unbindTv.text = "删除"
                } else {
                    holder.unbindTv.visibility = View.INVISIBLE
                }
            }

            // Highlighting depends only on whether the row is the signed-in user's, not on role:
            // that row gets blue backgrounds and accent selectors, while every other row gets gray
            // ones.
            if (item.userId == HaAccountManager.manager.userId) {
                (holder as RoomListViewHolder).claimMine.setBackgroundResource(R.drawable.shape_bg_blue_2)
                (holder as RoomListViewHolder).userTypeTv.setBackgroundResource(R.drawable.shape_bg_blue_1)
                (holder as RoomListViewHolder).unbindTv.setTextColor(SelectorHelperUtil.getPressedSelectorColor("#5B83F7", "#FFFFFF"))

                var drawableOne = ShapeUtil.createDrawable("#FFFFFF", 2, "#5B83F7", DisplayUtils.dp2px(mContext, 13f))
                var drawableTwo = ShapeUtil.createDrawable("#5B83F7", 0, null, DisplayUtils.dp2px(mContext, 13f))
                holder.unbindTv.background = SelectorHelperUtil.getPressedSelectorDrawable(drawableOne, drawableTwo)

            } else {
                holder.claimMine.setBackgroundResource(R.drawable.shape_bg_gray_2)
                holder.userTypeTv.setBackgroundResource(R.drawable.shape_bg_gray_1)
                holder.unbindTv.setTextColor(SelectorHelperUtil.getPressedSelectorColor("#666666", "#FFFFFF"))

                var drawableOne = ShapeUtil.createDrawable("#FFFFFF", 2, "#AAB1C5", DisplayUtils.dp2px(mContext, 13f))
                var drawableTwo = ShapeUtil.createDrawable("#AAB1C5", 0, null, DisplayUtils.dp2px(mContext, 13f))
                holder.unbindTv.background = SelectorHelperUtil.getPressedSelectorDrawable(drawableOne, drawableTwo)
            }

            // Prefers the secondary type name, then the main type name, then empty text.
            holder.userTypeTv.text = item?.userSecondTypeName ?: item?.userTypeName ?: ""
            holder.nameTv.text = item?.userName ?: ""
            holder.phoneTv.text = item?.phone ?: ""

            // The listener captures the position at bind time and passes it to the callback. It is
            // reset on every bind, so a recycled holder reports its current row.
            holder.changeTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    claimMineAdapterCallBack.change(position)

                }

            })

            holder.unbindTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    claimMineAdapterCallBack.unBind(position)

                }
            })

        }
    }


    /**
     * Keeps the list reference without notifying the adapter, so rows update only after the caller
     * triggers a refresh.
     */
    fun setDataList(dataList: List<RoomUserInfoResultBean.RoomUserInfoBean>) {
        this.dataList = dataList
    }

    /**
     * Passing null clears the status, so every transfer button shows its normal state on the next
     * bind.
     */
    fun setRoomStatusInfo(roomStatusInfo: RoomUserInfoResultBean.RoomStatusInfo?) {
        this.roomStatusInfo = roomStatusInfo
    }

    /**
     * Looks up the six views once per inflated row, so binding does no view searches.
     */
    private class RoomListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var claimMine: LinearLayout = itemView.findViewById(R.id.item_claim_mine_ll) as LinearLayout
        var userTypeTv: TextView = itemView.findViewById(R.id.item_claim_mine_user_type_tv) as TextView
        var nameTv: TextView = itemView.findViewById(R.id.item_claim_mine_user_name_tv) as TextView
        var phoneTv: TextView = itemView.findViewById(R.id.item_claim_mine_user_phone_tv) as TextView
        var changeTv: TextView = itemView.findViewById(R.id.item_claim_mine_change_tv) as TextView
        var unbindTv: TextView = itemView.findViewById(R.id.item_claim_mine_unbind_tv) as TextView
    }

    /**
     * Both methods receive the row index captured at bind time: change comes from the transfer
     * button, and unBind comes from the unbind/delete button.
     */
    public interface ClaimMineAdapterCallBack {
        fun change(position: Int)
        fun unBind(position: Int)
    }

}
