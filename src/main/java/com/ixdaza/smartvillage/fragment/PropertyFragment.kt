/*
 * Shows a property-services screen with payment, repair and feedback entries, plus two status
 * lines for unpaid bills and the latest repair. onCreate builds the HaVillageServiceManager,
 * onCreateView and initView bind the views and click listener, and every onResume starts two
 * requests. The fee request's result count goes straight into its text view. Repair results are
 * first written into Realm, and then the newest RoomRepair for the current room is read back from
 * local storage to fill the repair status line.
 */
package com.ixdaza.smartvillage.fragment

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.model.RoomRepair
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.HouseLifeFeeListResult
import com.ixdaza.smartvillage.village.HouseRepairListResult
import com.ixdaza.smartvillage.village.VillageServiceOption
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.realm
import com.vicpin.krealmextensions.transaction

import io.realm.Realm
import io.realm.RealmQuery
import io.realm.Sort

/**
 *物业 房子信息 缴费
 */
class PropertyFragment : Fragment(), View.OnClickListener {
    /**
     * View references stay null until initView runs from onCreateView.
     */
    private var ll_pay: LinearLayout? = null
    private var ll_repairs: LinearLayout? = null
    private var feed_back_ll: LinearLayout? = null
    private var textUnPayLifeBillCountView: TextView? = null
    private var textLastRepairOrderStatusView: TextView? = null
    private var villageManager: HaVillageServiceManager? = null
    /**
     * One Toast is reused, so repeated taps replace its text instead of queuing new toasts.
     */
    private var mToast: Toast? = null
    /**
     * Page index and size for the repair query; requestRepairListInfo force-unwraps pageNum, so
     * setting it to null there would throw.
     */
    var pageNum: Int? = 1
    private var pageSize: Int = 10

    /**
     * The Toast is created once with empty text, then each call sets the resource text and shows
     * it again.
     */
    private fun showToast(@StringRes resId: Int) {
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
        }
        mToast!!.setText(resId)
        mToast!!.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // context is force-unwrapped; onCreate runs after the fragment is attached to its host.
        villageManager = HaVillageServiceManager(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val mView: View = inflater.inflate(R.layout.fragment_property, container, false)
        val toolbar = mView.findViewById<Toolbar>(R.id.toolbar)
        val activity = activity
        // The toolbar becomes the action bar only when the host is an AppCompatActivity; otherwise
        // it stays an ordinary view.
        if (activity is AppCompatActivity) {
            activity.setSupportActionBar(toolbar)
        }
        initView(mView)
        return mView
    }

    fun initView(view: View) {
        ll_pay = view.findViewById<View>(R.id.tenement_pay) as LinearLayout
        ll_repairs = view.findViewById<View>(R.id.tenment_repairs) as LinearLayout
        feed_back_ll = view.findViewById<View>(R.id.feed_back_ll) as LinearLayout
        textUnPayLifeBillCountView = view.findViewById(R.id.textUnPayLifeBillCountView)
        textLastRepairOrderStatusView = view.findViewById(R.id.textLastRepairOrderStatusView)
        ll_pay!!.setOnClickListener(this)
        ll_repairs!!.setOnClickListener(this)
        feed_back_ll!!.setOnClickListener(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets a placeholder before the repair request returns; loadLastRepairInfo overwrites it
        // later.
        textLastRepairOrderStatusView?.text = getString(R.string.repair_progress_tips, "无")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tenement_pay -> {

                // The account's villageId must be greater than zero to open any entry; zero or a
                // negative id shows the bind-house toast instead.
                if (HaAccountManager.getManager().villageId > 0) {
                    ActivityHelper.toPaymentActivity(activity!!)
                } else {
                    showToast(R.string.err_need_bind_house_tips)
                }
            }
            R.id.tenment_repairs -> {

                if (HaAccountManager.getManager().villageId > 0) {
                    ActivityHelper.toEquipmentRepairActivity(activity!!, HaAccountManager.getManager().roomId)
                } else {
                    showToast(R.string.err_need_bind_house_tips)
                }
            }

            R.id.feed_back_ll -> {
                if (HaAccountManager.getManager().villageId > 0) {
                    ActivityHelper.toTenementFeedBackActivity(activity!!, HaAccountManager.getManager().villageId, 1)
                } else {
                    showToast(R.string.err_need_bind_house_tips)
                }

            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Both requests run on every resume, so the status lines refresh when the user comes back
        // from another screen.
        requestLifeBillInfo()
        requestRepairListInfo()
    }

    private fun requestLifeBillInfo() {
        val chargeInfo: VillageServiceOption.TenmentPayList = VillageServiceOption.TenmentPayList(
                HaAccountManager.getManager().villageId,
                HaAccountManager.getManager().roomId,
                HaAccountManager.getManager().companyId,
                HaAccountManager.getManager().roomCode,
                1.toString(),
                (-1).toString(),
                "0",
                (-1).toString()
        )

        villageManager?.asyncGetTenmentPayList(chargeInfo, object : INetworkCallback<HouseLifeFeeListResult> {
            override fun success(t: HouseLifeFeeListResult) {
                // The callback can arrive after the fragment is detached, and getString/getText
                // need an attached fragment, so late results are dropped.
                if (!isAdded) return
                // A null data list counts as zero. For example, three items format life_bill_tips
                // with 3.
                val dataCount = t.data?.count() ?: 0
                if (dataCount > 0) {
                    textUnPayLifeBillCountView?.text = getString(R.string.life_bill_tips, dataCount)
                } else {
                    textUnPayLifeBillCountView?.text = getText(R.string.no_life_bill_tips)
                }
            }

            // A failed request shows the same text as an empty list.
            override fun error(errorCode: Int, msg: String) {
                if (!isAdded) return
                textUnPayLifeBillCountView?.text = getText(R.string.no_life_bill_tips)
            }
        })

    }

    private fun requestRepairListInfo() {
        val roomId = HaAccountManager.getManager().roomId
        val findOption: VillageServiceOption.QueryRepair = VillageServiceOption.QueryRepair(
                roomId, pageNum!!, pageSize, 0)

        villageManager?.asyncQueryRepairInfos(findOption, object : INetworkCallback<HouseRepairListResult> {
            // No isAdded check is needed here because the Realm write does not touch the fragment;
            // loadLastRepairInfo performs that check itself.
            override fun success(t: HouseRepairListResult) {
                val items = t.data
                if (items != null && items.count() > 0) {
                    // Uses a Realm configuration registered for RoomRepair if one exists,
                    // otherwise the default Realm.
                    val configuration = RealmConfigStore.fetchConfiguration(RoomRepair::class.java)
                    val vRealm = configuration?.realm() ?: Realm.getDefaultInstance()
                    vRealm.transaction { realmInstance ->
                        if (items.first().isAutoIncrementPK()) {
                            items.initPk(realmInstance)
                        }

                        // When a primary key is present, copyToRealmOrUpdate overwrites the stored
                        // row with the same key when a repair is fetched again. Without a key,
                        // copyToRealm inserts a new row on every fetch.
                        items.forEach {
                            if (it.hasPrimaryKey(realmInstance)) {
                                realmInstance.copyToRealmOrUpdate(it)
                            } else {
                                realmInstance.copyToRealm(it)
                            }
                        }

                    }
                }
                // Runs on both success and error, so the status line always reflects local data
                // even when the network fails or returns nothing.
                loadLastRepairInfo()
            }

            override fun error(errorCode: Int, msg: String) {
                loadLastRepairInfo()
            }

        })
    }

    private  fun loadLastRepairInfo() {
        if (!isAdded) return
        // The query filters by the current roomId and sorts by createTime, newest first, so
        // queryFirst returns the most recent repair.
        val filterLambda: RealmQuery<RoomRepair>.() -> Unit = {
            equalTo("roomId", HaAccountManager.getManager().roomId)
            sort("createTime", Sort.DESCENDING)
        }

        // For example, if stored repairs for the room have createTime 100 and 200, the one with
        // 200 is shown.
        val repair = RoomRepair().queryFirst (filterLambda)
        if (repair != null) {
            textLastRepairOrderStatusView?.text = getString(R.string.repair_progress_tips, repair.dealStatusName)
        } else {
            // With no stored repair for the room, the same default as onViewCreated is restored.
            textLastRepairOrderStatusView?.text = getString(R.string.repair_progress_tips, "无")
        }
    }
}
