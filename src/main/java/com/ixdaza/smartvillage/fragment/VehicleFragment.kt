/*
 * Shows the logged-in user's vehicles in a pull-down-refresh list and opens a plate's entry and
 * exit records when the adapter reports a tap. onCreateView builds the views in initView, then
 * creates haParkingManager, which getMyVehicleList needs before it can run. The list is loaded
 * again on resume while shown, when the fragment is un-hidden and on pull-down. Each successful
 * response replaces the whole list rather than adding to it.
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
import com.ixdaza.smartvillage.adapter.VehicleAdapter
import com.ixdaza.smartvillage.bean.ParkingVehicleListBean
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.parking.HaParkingManager
import com.ixdaza.smartvillage.parking.ParkingOption
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView
import java.util.ArrayList

/**
 * Description: 车辆
 */


class VehicleFragment: Fragment() {
    private var rvVehicle: PullLoadMoreRecyclerView? = null
    private var haParkingManager: HaParkingManager? = null
    private var parkingVehiclePhone: TextView? = null
    /**
     * Holds only the latest server response, since success assigns t.data to it rather than
     * appending.
     */
    private var parkingVehicleList: ArrayList<ParkingVehicleListBean.ParkingVehicleBean> = ArrayList()
    private var vehicleAdapter: VehicleAdapter? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_vehicle, container, false)
        initView(view)
        haParkingManager = HaParkingManager(activity)

        return view
    }

    fun initView(view: View) {
        rvVehicle = view.findViewById(R.id.rvVehicle) as PullLoadMoreRecyclerView
        parkingVehiclePhone = view.findViewById(R.id.parkingVehiclePhone) as TextView
        parkingVehiclePhone!!.text = HaAccountManager.getManager().loginUserPhone
        rvVehicle!!.setLinearLayout()
        // The listener receives the plate string of the chosen row and passes it straight to the
        // records screen.
        vehicleAdapter = VehicleAdapter(activity, object :VehicleAdapter.VehicleListener {
            override fun getLicensePlateNumber(plateNumber: String) {
                ActivityHelper.goEntryandExitRecordsActivity(activity,plateNumber)
            }
        })
        rvVehicle!!.setOnPullLoadMoreListener(object :PullLoadMoreRecyclerView.PullLoadMoreListener{
            override fun onRefresh() {
                //刷新
                getMyVehicleList()
            }

            // Left empty because paging is disabled below, so there is never a further page to ask
            // for.
            override fun onLoadMore() {

            }

        })
        rvVehicle!!.adapter = vehicleAdapter
        // Turns off pull-up loading, so onRefresh is the only pull that starts a request.
        rvVehicle!!.setPushRefreshEnable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun onVisible() {
        // Exceptions thrown while starting the request are only logged, while failures reported
        // later arrive in the callback's error method.
        try {
            getMyVehicleList()
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // A fragment that is hidden when resumed skips loading here and loads in onHiddenChanged
        // once it is shown.
        if (this.isAdded && !this.isHidden) {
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


    //获取我的车辆信息
    fun getMyVehicleList() {
        // The request is keyed by the login phone, the same value shown in parkingVehiclePhone,
        // and both callbacks stop the refresh indicator.
        haParkingManager!!.asyncGetVehicleList(ParkingOption.ParkingLotOption(HaAccountManager.getManager().loginUserPhone),object : INetworkCallback<ParkingVehicleListBean> {
            override fun success(t: ParkingVehicleListBean) {
                rvVehicle!!.setPullLoadMoreCompleted()

                Log.e("success",t.toString())
                // Replacing the field means any earlier rows vanish, so after a refresh the list
                // shows only what this response holds.
                parkingVehicleList = t.data!!
                vehicleAdapter!!.setDataList(parkingVehicleList)
                vehicleAdapter!!.notifyDataSetChanged()
            }

            // On error the adapter keeps showing the previous list unchanged.
            override fun error(errorCode: Int, msg: String) {
                rvVehicle!!.setPullLoadMoreCompleted()
            }

        })
    }

}
