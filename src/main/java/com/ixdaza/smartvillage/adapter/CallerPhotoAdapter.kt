/*
 * Binds RoomPic records into RecyclerView rows showing a capture time, an image, an open-door type
 * label and a switch name. setDataList stores the list, and getItemCount and getItemId read it.
 * onBindViewHolder formats createTime through DateUtil at minute precision. It loads imgUrl with
 * Picasso, using the default caller icon as both placeholder and error image. It then maps opType
 * to an entry of the open_door_type string array.
 */
package com.ixdaza.smartvillage.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.RoomPic
import com.ixdaza.smartvillage.util.DateUtil
import com.squareup.picasso.Picasso

class CallerPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var mRoomPics : ArrayList<RoomPic>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.caller_photo_item_view_layout, null)
        return CallerPhotoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The list is read with !!, so setDataList must run before binding; getItemCount returns 0
        // while it is null, so no bind is asked for then.
        val pic = mRoomPics!![position]
        if (pic != null) {
            when(holder) {
                is CallerPhotoViewHolder -> {
                    val dateUtil = DateUtil.getInstance()
                    // createTime goes to fromTimeStampMsec unscaled, unlike the AuthManagerAdapter
                    // path, which divides by 1000 first.
                    dateUtil.fromTimeStampMsec(pic.createTime)
                    holder.time.text = dateUtil.toString("yyyy-MM-dd HH:mm")
                    Picasso.with(MainApplication.appContext).load(pic.imgUrl)
                            .placeholder(R.mipmap.caller_photo_default_icon).error(R.mipmap.caller_photo_default_icon)
                            .into(holder.mImageView)
                    val openDoorType = MainApplication.appContext!!.resources.getStringArray(R.array.open_door_type)
                    // An opType at or past the array's end is written back into the RoomPic as 0,
                    // so the first label shows; with three labels, opType 5 becomes 0.
                    if(pic.opType >=  openDoorType.size) {
                        pic.opType = 0
                    }
                    holder.openType.text = openDoorType[pic.opType]
                    holder.location.text = pic.switchName
                }
            }
        }
    }

    fun setDataList(roomPics: ArrayList<RoomPic>) {
        mRoomPics = roomPics
    }

    /**
     * The row id is the picture's switchId, or 0 when the list is unset.
     */
    override fun getItemId(position: Int): Long {
        return mRoomPics?.get(position)?.switchId ?: 0L
    }

    override fun getItemCount(): Int {
        return mRoomPics?.size ?: 0
    }

    private class CallerPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time = itemView.findViewById(R.id.caller_photo_item_view_time) as TextView
        val mImageView = itemView.findViewById(R.id.caller_photo_item_view_image) as ImageView
        val location = itemView.findViewById(R.id.caller_photo_item_view_location) as TextView
        val openType = itemView.findViewById(R.id.caller_photo_item_view_openType) as TextView
        }
}
