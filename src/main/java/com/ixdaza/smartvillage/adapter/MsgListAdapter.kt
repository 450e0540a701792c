/*
 * Binds message records to rows that show a type name, time, content and an unread marker, plus an
 * optional status label in a frame. A caller hands over the list with setMsgDataList, and the item
 * count and each bind read that same list. onBindViewHolder picks the label by message type and
 * sub-type: when propertyDeal is nonzero it hands off to handlerStatus, which maps that code to
 * text, and otherwise it falls back to the per-sub-type text. Any type or sub-type outside the
 * listed notices hides the label frame.
 */
package com.ixdaza.smartvillage.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.MessageResultBean
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.ShapeUtil

import java.util.ArrayList

/**
 * @描述     消息适配器
 */
class MsgListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setMsgDataList runs, and the count is 0 while it is null. The adapter holds
     * the caller's list reference as given.
     */
    private var msgListData: ArrayList<MessageResultBean.MessageBean>? = null

    /**
     * No change notification is sent here, so the caller must refresh the RecyclerView after
     * setting the list.
     */
    fun setMsgDataList(msgListData: ArrayList<MessageResultBean.MessageBean>) {
        this.msgListData = msgListData
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return MsgListViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_msglist, null))
    }

    override fun getItemCount(): Int {
        return if (msgListData == null) {
            0
        } else {
            msgListData!!.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Read before the holder check; onBind only runs for positions below getItemCount, so the
        // list is non-null here.
        val bean = msgListData!![position]
        if (holder is MsgListViewHolder) {

            ShapeUtil.setViewBackGround(holder.msgLl, "#FFFFFF", "#F6F6F6", 0)

            when (bean.type) {
                // Only audit, authorization and appeal notices can show the status frame; all
                // other types hide it.
                Contants.MESSAGE_TYPE_AUDIT_NOTICE, Contants.MESSAGE_TYPE_AUTHORIZATION_NOTICE, Contants.MESSAGE_TYPE_APPEAL_NOTICE ->
                    when (bean.secondType) {
                        Contants.MESSAGE_SECOND_TYPE_USER_AUDIT_NOTICE, Contants.MESSAGE_SECOND_TYPE_OWNER_AUDIT_NOTICE
                        -> if (bean.propertyDeal != 0) {
                            handlerStatus(bean, holder)
                        } else {
                            holder.msgFl.visibility = View.VISIBLE
                            // A deal value other than 0, 1 or 2 leaves the frame visible with
                            // whatever text the recycled row held before.
                            when (bean.deal) {
                                0 ->
                                    holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_PROCESSED
                                1 -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_INTERVENTION
                                2 -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_REVOCATION
                            }
                        }
                        Contants.MESSAGE_SECOND_TYPE_USER_AUTHORIZATION_NOTICE, Contants.MESSAGE_SECOND_TYPE_OWNER_AUTHORIZATION_NOTICE
                        -> if (bean.propertyDeal != 0) {
                            handlerStatus(bean, holder)
                        } else {
                            holder.msgFl.visibility = View.VISIBLE
                            holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_PROCESSED
                        }
                        Contants.MESSAGE_SECOND_TYPE_NEW_OWNER_APPEAL_NOTICE, Contants.MESSAGE_SECOND_TYPE_OWNER_APPEAL_NOTICE ->
                            if (bean.propertyDeal != 0) {
                                handlerStatus(bean, holder)
                            } else {
                                holder.msgFl.visibility = View.VISIBLE
                                holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_APPEAL
                            }
                        else -> holder.msgFl.visibility = View.GONE
                    }
                else -> holder.msgFl.visibility = View.GONE
            }
            // When a field is null, its view keeps the text from the row's previous bind.
            if (bean?.createTime != null) {
                holder.msgTime.text = bean?.createTime
            }
            if (bean?.content != null) {
                holder.msgContent.text = bean?.content
            }
            if (bean?.typeName != null) {
                holder.msgType.text = bean?.typeName
            }
            // A messageStatus of 0 shows the marker, and null or any other value hides it.
            // INVISIBLE keeps the marker's space so the row layout does not shift.
            if (bean.messageStatus != null && bean.messageStatus == 0) {
                holder.ivMsgStatus.visibility = View.VISIBLE
            } else {
                holder.ivMsgStatus.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Makes the frame visible and then sets its text from propertyDeal 1–6. Any other code, such
     * as 7, hides the frame again.
     */
    private fun handlerStatus(msgModel: MessageResultBean.MessageBean?, holder: MsgListViewHolder) {
        holder.msgFl.visibility = View.VISIBLE
        when (msgModel?.propertyDeal) {
            1 -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_THROUGH
            2 -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_REJECTED
            // 授权通知显示"完成"，其余显示"同意"
            3 -> when (msgModel?.secondType?:"") {
                Contants.MESSAGE_SECOND_TYPE_USER_AUTHORIZATION_NOTICE -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_COMPLETE
                Contants.MESSAGE_SECOND_TYPE_OWNER_AUTHORIZATION_NOTICE -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_COMPLETE
                else -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_AGREE
            }
            4 -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_REFUSED
            5 -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_REVOCATION
            6 -> holder.msgPropertyDealTv.text = Contants.MESSAGE_PROPERTYDEAL_TYPE_NAME_FAILURE
            else -> holder.msgFl.visibility = View.GONE
        }
    }

    fun handleStatus(propertyDeal: Int) {
    }


    /**
     * Looks up the row's child views once, when the holder is created. The cast fails if
     * item_msglist lacks one of these ids.
     */
    private class MsgListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var msgLl: LinearLayout = itemView.findViewById(R.id.msgLl) as LinearLayout
        var msgType: TextView = itemView.findViewById(R.id.msgType) as TextView
        var msgTime: TextView = itemView.findViewById(R.id.msgTime) as TextView
        var msgContent: TextView = itemView.findViewById(R.id.msgContent) as TextView
        var ivMsgStatus: ImageView = itemView.findViewById(R.id.ivMsgStatus) as ImageView
        var msgPropertyDealTv: TextView = itemView.findViewById(R.id.msgPropertyDealTv) as TextView
        var msgFl: FrameLayout = itemView.findViewById(R.id.msgFl) as FrameLayout
    }
}
