/*
 * Shows the parking lots tied to the logged-in user's phone in a pull-to-refresh list. Data is
 * fetched through HaParkingManager whenever the fragment becomes visible, and on each pull
 * refresh. It becomes visible either on resume while shown or when it is un-hidden. Each response
 * replaces the whole list handed to ParkingLotAdapter, and the refresh indicator is closed on
 * success and on error. The manager is created in onCreateView, so fetches rely on the view being
 * built first.
 */
package com.ixdaza.smartvillage.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.ParkingLotAdapter
import com.ixdaza.smartvillage.bean.ParkingLotListBean
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.parking.HaParkingManager
import com.ixdaza.smartvillage.parking.ParkingOption
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView

class ParkingLotFragment : Fragment() {

    private var haParkingManager: HaParkingManager? = null
    private var parkingLotAdapter: ParkingLotAdapter? = null
    private var parkingLotPhone: TextView? = null

    private var rvParkingLot: PullLoadMoreRecyclerView? = null

    /**
     * Holds the last fetched lots; it is replaced, not appended to, on every success.
     */
    private var parkingLotList = ArrayList<ParkingLotListBean.ParkingLotBean>()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater!!.inflate(R.layout.fragment_parkinglot, container, false)
        initView(view)
        haParkingManager = HaParkingManager(activity)
        return view
    }

    fun initView(view: View) {
        rvParkingLot = view.findViewById(R.id.rvParkingLot) as PullLoadMoreRecyclerView

        parkingLotPhone = view.findViewById(R.id.parkingLotPhone) as TextView
        // Shows the same phone that is sent as the query for the lot list.
        parkingLotPhone!!.text = HaAccountManager.getManager().loginUserPhone

        rvParkingLot?.setLinearLayout()
        parkingLotAdapter = ParkingLotAdapter(activity)
        // Only refresh triggers a fetch; loading more does nothing.
        rvParkingLot!!.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener {
            override fun onRefresh() {
                getParkingLotList()
            }

            override fun onLoadMore() {

            }
        })
        rvParkingLot!!.setAdapter(parkingLotAdapter)
        rvParkingLot!!.setPushRefreshEnable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun onVisible() {
        // 这里面编写刷新页面的代码，该函数会在fragment可见时自动调用
        try {
            getParkingLotList()
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }

    }

    override fun onResume() {
        super.onResume()
        // The isAdded and isHidden checks keep a resume of a hidden fragment from fetching;
        // onHiddenChanged covers the case where it is shown again.
        if (isAdded && !isHidden) {
            onVisible()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onHidden()
        } else {
            onVisible()
        }
    }

    fun onHidden() {
    }


    fun getParkingLotList() {
        haParkingManager!!.asyncGetParkingLotList(ParkingOption.ParkingLotOption(HaAccountManager.getManager().loginUserPhone), object : INetworkCallback<ParkingLotListBean> {
            override fun success(t: ParkingLotListBean) {
                // Stops the pull indicator whether the fetch came from a pull or from onVisible.
                rvParkingLot!!.setPullLoadMoreCompleted()
                Log.e("success", t.toString())
                // The data field is asserted non-null, so a response without it throws here
                // instead of showing an empty list.
                parkingLotList = t.data!!
                parkingLotAdapter!!.setDataList(parkingLotList)
                parkingLotAdapter!!.notifyDataSetChanged()
            }

            override fun error(errorCode: Int, msg: String) {
                Log.e("error", msg)
                rvParkingLot!!.setPullLoadMoreCompleted()

            }

        })
    }
}
