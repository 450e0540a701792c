/*
 * Collects building, unit and room numbers, packs them into one fixed-width room id and asks
 * HaHouseManager whether that house exists in the host's village. A tap on the verify button
 * drives everything: verifyRoom validates and formats the input, then verifyRoomByRoomId sends the
 * asynchronous check and turns its status into a message or a pager move. The house manager is
 * built in onCreate, and the pager listener must be set through setOnPagerSelectListener before a
 * claimable result arrives.
 */
package com.ixdaza.smartvillage.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.activity.ClaimActivity
import com.ixdaza.smartvillage.adapter.ClaimPagerAdapter
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseOption
import com.ixdaza.smartvillage.house.ValidateHouseCodeStatusResult
import com.ixdaza.smartvillage.network.INetworkCallback
import com.renmevel.showMsg
import java.util.Locale

class RoomInfoFragment : Fragment() {

    private var verify: Button? = null
    private var errorInfo: TextView? = null
    private var build: EditText? = null
    private var unit: EditText? = null
    private var room: EditText? = null
    /**
     * Receives the move to the next claim page when the house can be claimed; it is dereferenced
     * with !!, so it must be set first.
     */
    private var mListener: ClaimPagerAdapter.OnPagerSelectListener? = null
    private var houseManager: HaHouseManager? = null

    fun setOnPagerSelectListener(listener: ClaimPagerAdapter.OnPagerSelectListener) {
        this.mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The manager is bound to the host activity as its Context, once per fragment creation.
        this.houseManager = HaHouseManager(activity as Context)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_room_info_layout, null)
        errorInfo = view.findViewById(R.id.room_info_error_info) as TextView
        build = view.findViewById(R.id.room_build_number) as EditText
        unit = view.findViewById(R.id.room_unit_number) as EditText
        room = view.findViewById(R.id.room_number) as EditText
        verify = view.findViewById(R.id.room_info_verify) as Button
        verify!!.setOnClickListener { verifyRoom() }

        return view
    }

    private fun verifyRoom() {
        // Trimming every char up to the space character strips spaces and control characters from
        // both ends, the same rule as Java's String.trim.
        val buildStr = build!!.text.toString().trim { it <= ' ' }
        val unitStr = unit!!.text.toString().trim { it <= ' ' }
        val romeStr = room!!.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(buildStr) && !TextUtils.isEmpty(unitStr) && !TextUtils.isEmpty(romeStr)) {

            //证明信息正确的输入了 哪怕写的房间不合法或者错误
            errorInfo!!.text = ""

            // toIntOrNull yields null for non-digit text and for values outside Int range, so any
            // of these lands in the error branch below.
            val buildInt = buildStr.toIntOrNull()
            val unitInt = unitStr.toIntOrNull()
            val romeInt = romeStr.toIntOrNull()
            if (buildInt == null || unitInt == null || romeInt == null) {
                errorInfo!!.text = "输入的房间信息不合法,请重试"
                return
            }


            // Widths are minimums with zero padding: building 12, unit 3, room 405 give "012" +
            // "3" + "0405" = "01230405"; a longer number just widens its part.
            val roomId = String.format(Locale.getDefault(), "%03d%01d%04d", buildInt, unitInt, romeInt)
            if (TextUtils.isEmpty(roomId)) {
                errorInfo!!.text = "输入的房间信息不合法,请重试"
            } else {
                Log.e("roomId", "" + roomId)
                verifyRoomByRoomId(roomId)
            }

        } else {
            showMsg(R.string.room_info_not_null)
        }
    }

    private fun verifyRoomByRoomId(roomId: String) {
        val activity = activity
        // The village id comes from the host, so a host that is not ClaimActivity sends no request
        // and shows nothing.
        if (activity is ClaimActivity) {
            //获取真实的村庄id
            val villageId = activity.villageId
            houseManager?.asyncVerifyHouseCode(HouseOption.VerifyHouseCode(villageId, roomId), object : INetworkCallback<ValidateHouseCodeStatusResult> {

                // Status 0 means no such house, 1 means claimable, 2 means already claimed; any
                // other value leaves the message unchanged.
                override fun success(statusResult: ValidateHouseCodeStatusResult) {
                    //拿到验证结果进行跳转
                    when (statusResult.status) {
                        0 -> //房间不存在
                            errorInfo!!.text = "房屋不存在"
                        1 -> {
                            //房间存在可以进行认领
                            if (statusResult.room != null) {
                                errorInfo!!.text = "房屋存在可以进行认领"
                                // Page 1 is the next pager page, and it gets the room id returned
                                // by the server rather than the locally formatted one.
                                mListener!!.setCurrentItem(1, statusResult.room!!.roomId)
                            }

                        }
                        2 -> {
                            //房间已经被认领
                            if (statusResult.ownerPhone != null && (statusResult.ownerPhone?.length ?: 0) > 10) {
                                // Masks the middle four digits of an 11-digit number, for example
                                // "12345678901" becomes "123****8901"; a phone of 10 or fewer
                                // characters shows no message at all.
                                val phone = statusResult.ownerPhone!!.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
                                errorInfo!!.text = String.format(Locale.getDefault(), "房屋已被%s已认领", phone)
                            }
                        }
                    }
                }

                // Network or server failures only raise a toast-style message, leaving the inline
                // error text cleared.
                override fun error(errorCode: Int, msg: String) {
                    //查询查询错误得信息
                    this@RoomInfoFragment.showMsg(msg)
                }
            })
        }
    }

}
