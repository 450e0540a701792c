/*
 * Shows two parking tabs, a parking-lot fragment and a vehicle fragment, in one container and
 * switches between them from a radio group. Both fragments are created in onCreate and stored by
 * index in frags. loadFragment hides the current fragment and adds or shows the chosen one, so
 * each fragment is added once and after that only hidden or shown. The parking-lot tab is loaded
 * before the views are bound, which makes it the first page.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.RadioButton
import android.widget.RadioGroup
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.fragment.ParkingLotFragment
import com.ixdaza.smartvillage.fragment.VehicleFragment
import java.util.ArrayList

/***@Description:  我的车位
 ***/
class ParkingActivity : BaseActivity() {
    var frags: ArrayList<Fragment>? = ArrayList()
    var manager = supportFragmentManager
    /**
     * The fragment now on screen. It is null until the first loadFragment call, so that first call
     * hides nothing.
     */
    var mFrag: Fragment? = null
    private var parkingLotFragment: ParkingLotFragment? = null
    private lateinit var vehicleFragment: VehicleFragment
    private lateinit var rgParking: RadioGroup
    private lateinit var rbMyVehicle: RadioButton
    private lateinit var rbMyParkingLot: RadioButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("停车", null)
        parkingLotFragment = ParkingLotFragment()
        vehicleFragment = VehicleFragment()

        frags!!.add(parkingLotFragment!!)
        frags!!.add(vehicleFragment)
        loadFragment(0,"parkingLotFragment")
        initView()
    }
    fun initView(){
        rgParking=findViewById(R.id.rgParking)
        rbMyParkingLot=findViewById(R.id.rbMyParkingLot)
        rbMyVehicle=findViewById(R.id.rbMyVehicle)

        rgParking.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
              when(checkedId){
                  R.id.rbMyParkingLot->{
                      loadFragment(0,"parkingLotFragment")
                  }
                  R.id.rbMyVehicle->{
                      loadFragment(1,"vehicleFragment")
                  }
              }
            }

        })
    }

    /**
     * position indexes frags (0 is the parking lot, 1 is the vehicle) and tag is used only when
     * the fragment is first added. Choosing the tab already on screen hides and then shows the
     * same fragment in one transaction, so it stays visible.
     */
    fun loadFragment(position: Int, tag: String) {
        val transaction = manager.beginTransaction()
        val fragment = frags!![position]
        mFrag?.let { transaction.hide(it) }
        if (!fragment.isAdded) {
            transaction.add(R.id.containerParking, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        mFrag = fragment
        transaction.commit()
    }

    override fun initLayout(): Int= R.layout.activity_parking
}
