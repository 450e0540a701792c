/*
 * Binds each room member to an item_claim_mine row, showing blue backgrounds for members whose
 * identity was set in the activity and gray ones otherwise. Tapping a row calls back into
 * ClaimTurnOperateActivity.getIdentitys with that row's position, which opens the identity wheel
 * for it.
 */
package com.ixdaza.smartvillage.activity

import android.content.Context
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.RoomUserInfoResultBean
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

class ClaimTurnOperateAdapter(context: Context?, private val activity: ClaimTurnOperateActivity) : CommonRecyclerAdapter<RoomUserInfoResultBean.RoomUserInfoBean>(context) {

    override fun getLayoutRes(i: Int): Int {
        return R.layout.item_claim_mine
    }

    override fun convert(viewHolder: CommonRecyclerViewHolder, bean: RoomUserInfoResultBean.RoomUserInfoBean?, position: Int) {
        if (bean?.isChecked == true) {
            viewHolder.setBackgroundRes(R.id.item_claim_mine_ll, R.drawable.shape_bg_blue_2)
            viewHolder.setBackgroundRes(R.id.item_claim_mine_user_type_tv, R.drawable.shape_bg_blue_1)
        } else {
            viewHolder.setBackgroundRes(R.id.item_claim_mine_ll, R.drawable.shape_bg_gray_2)
            viewHolder.setBackgroundRes(R.id.item_claim_mine_user_type_tv, R.drawable.shape_bg_gray_1)
        }

        // The second type's name wins when present, then the main type's name, then an empty
        // string.
        viewHolder.setText(R.id.item_claim_mine_user_type_tv, bean?.userSecondTypeName ?: bean?.userTypeName ?: "")
        viewHolder.setText(R.id.item_claim_mine_user_name_tv, bean?.userName ?: "")
        viewHolder.setText(R.id.item_claim_mine_user_phone_tv, bean?.phone ?: "")
        viewHolder.setVisible(R.id.item_claim_mine_operate_ll, false)
        // The position captured at bind time indexes the activity's dataList, the same list this
        // adapter displays.
        viewHolder.setOnClickListener(R.id.item_claim_mine_ll, {
            activity.getIdentitys(position)
        })
    }
}
