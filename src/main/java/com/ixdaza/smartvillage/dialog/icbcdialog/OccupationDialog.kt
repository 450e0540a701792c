/*
 * Shows a centered dialog that lists occupations fetched over the network and hands the tapped one
 * back to its owner. Calling show() builds the layout, sizes the window to 70% of the screen,
 * creates the adapter and starts the async fetch, then displays the dialog. On success, the
 * fetched data replaces the list and refreshes the adapter. A tap forwards the name and code to
 * PassValuetoActivityListener and dismisses the dialog.
 */
package com.ixdaza.smartvillage.dialog.icbcdialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.icbcadapter.OccupationAdapter
import com.ixdaza.smartvillage.icbcnetwork.IcbcOccupationResult
import com.ixdaza.smartvillage.icbcnetwork.IcbcOption
import com.ixdaza.smartvillage.icbcnetwork.SunIcbcManager
import com.ixdaza.smartvillage.network.INetworkCallback

class OccupationDialog constructor(
    private val mContext: Context,
    private val mPassValuetoActivityListener: PassValuetoActivityListener
) : Dialog(mContext) {

    private var rvOccupation: RecyclerView? = null
    private var occupationAdapter: OccupationAdapter? = null
    private var occupationList: ArrayList<IcbcOccupationResult.IcbcOccupationBean>? = arrayListOf()


    /**
     * initView runs on every show(), so each showing re-inflates the layout, rebuilds the adapter
     * and requests the list again.
     */
    override fun show() {
        initView()
        super.show()

    }

    fun initView() {
        setContentView(R.layout.occupationdialog)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val win = window!!
        win.setGravity(Gravity.CENTER)
        val lp = win.attributes
        // Integer math truncates; a 1080x1920 screen gives 7560/10 = 756 wide and 13440/10 = 1344
        // high.
        lp.width = mContext.resources.displayMetrics.widthPixels * 7 / 10
        lp.height = mContext.resources.displayMetrics.heightPixels * 7 / 10
        win.attributes = lp

        rvOccupation = findViewById<View>(R.id.rvOccupation) as RecyclerView
        occupationAdapter = OccupationAdapter(mContext, object : OccupationAdapter.PassValueListener {
            override fun getValue(value: String, valueCode: String) {
                Log.e("passvalue_ada", value)
                mPassValuetoActivityListener.getValuetoActivity(value, valueCode)
                dismiss()
            }

        })
        // The adapter is already assigned here, so the success callback can hand it data even
        // though it is attached to the RecyclerView only afterwards.
        getOccuptionInfo()
        val mLayoutManager = LinearLayoutManager(mContext)
        rvOccupation!!.layoutManager = mLayoutManager
        rvOccupation!!.adapter = occupationAdapter

    }

    /**
     * 获取职业信息
     */
    fun getOccuptionInfo() {
        var sunIcbcManager = SunIcbcManager(mContext)
        sunIcbcManager.asyncOccuptionInfo(IcbcOption.IcbcOptionEmpty(), object : INetworkCallback<IcbcOccupationResult> {
            override fun success(icbcOccupationResult: IcbcOccupationResult) {
                occupationList = icbcOccupationResult.data
                occupationAdapter!!.setDataList(occupationList!!)
                occupationAdapter!!.notifyDataSetChanged()
            }

            // On failure nothing is shown and the list keeps whatever it held before.
            override fun error(errorCode: Int, msg: String) {
            }
        })
    }

    /**
     * Implemented by the dialog's owner to receive the chosen occupation's display value and its
     * code.
     */
    interface PassValuetoActivityListener {
        fun getValuetoActivity(value: String, valueCode: String)
    }

}
