/*
 * Binds a fixed list of DoorBean items to rows of item_entranceguard, each showing the door's
 * location and an open button. The button turns gray when status is not 1, and otherwise gets back
 * the background the layout gave it, which each holder saves once. A tap on the button hands the
 * row position to the shared DoorListItemClickListener, which must look up the door itself.
 */
package com.ixdaza.smartvillage.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.DoorBean

class EntranceguardAdapter(private var mContext: Context,
                           private var mDoorList: List<DoorBean>,
                           listItemClickListener: OpenDoorRcyAdapter.DoorListItemClickListener) : RecyclerView.Adapter<EntranceguardAdapter.EntranceguardViewHolder>() {
    private var listItemClickListener : OpenDoorRcyAdapter.DoorListItemClickListener? = listItemClickListener
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): EntranceguardViewHolder {
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_entranceguard,null)
        return EntranceguardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDoorList.size
    }

    override fun onBindViewHolder(holder: EntranceguardViewHolder?, position: Int) {
        holder!!.tvEgName!!.setText(mDoorList.get(position).location)
        if(mDoorList.get(position).status !=1){//不能开门的门
            holder.tvOpenEg!!.background = mContext.resources.getDrawable(R.drawable.button_bg_gray_rect_circle)
        } else {
            // Holders are reused across rows, so the saved layout background must be put back
            // here; otherwise a row that once showed a closed door would stay gray.
            holder.tvOpenEg!!.background = holder.defaultOpenBg
        }
        holder.tvOpenEg!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                listItemClickListener!!.getItem(position)
            }
        })
    }

    class EntranceguardViewHolder: RecyclerView.ViewHolder {
        var tvEgName: TextView? = null
        var tvOpenEg : TextView? = null
        var defaultOpenBg : Drawable? = null
        constructor(itemView: View) : super(itemView){
            tvEgName = itemView.findViewById(R.id.tvEgName) as TextView
            tvOpenEg = itemView.findViewById(R.id.tvOpenEg) as TextView
            // Read right after inflation, before onBindViewHolder can replace it.
            defaultOpenBg = tvOpenEg!!.background
        }
    }
}
