/*
 * Shows a tenement screen with a flipper of notice titles, a repair count, a pending-bill count,
 * and buttons that open other activities only once the account has a village id above zero. The
 * managers created in onCreate and the views found in onCreateView must both exist before any load
 * runs. onResume runs the three network loads, and setUserVisibleHint runs them again when the
 * fragment becomes visible while resumed. Notices from the server are saved to Realm, and the
 * flipper is then rebuilt from a local query rather than from the response itself.
 */
package com.ixdaza.smartvillage.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.media.HaNoticeManager
import com.ixdaza.smartvillage.media.HaNoticeOption
import com.ixdaza.smartvillage.media.VillageNoticeListResult
import com.ixdaza.smartvillage.model.RoomNotice
import com.ixdaza.smartvillage.model.UserBill
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.HouseLifeFeeListResult
import com.ixdaza.smartvillage.village.HouseRepairListResult
import com.ixdaza.smartvillage.village.VillageServiceOption
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.saveAll

class TenementFragment : Fragment() {


    /**
     * One Toast is created lazily and reused, so repeated taps change its text instead of queuing
     * new toasts.
     */
    private var mToast: Toast? = null
    private val TAG = "StaggeredGridLManager"

    /**
     * Found in onCreateView and written from the bill callback, which uses a safe call.
     */
    private var paymentCount: TextView? = null

    private var repairProgressText: TextView? = null
    /** 物业公告标题的滚动 */
    private var noticeScrollParent: ViewFlipper? = null
    private var mRoomNotices: ArrayList<RoomNotice>? =
        null

    /**
     * Both paging values are nullable but are unwrapped with !! in getRepairList, so setting
     * either to null makes that call throw.
     */
    public var pageNum:Int? = 1

    private var pageSize :Int? = 10

    /**
     * Built in onCreate with context!!, so the fragment must be attached before onCreate runs, and
     * every load depends on it.
     */
    private lateinit var villageManager:HaVillageServiceManager

    private lateinit var noticeManager:HaNoticeManager

    /**
     * The isResumed check means the views and managers already exist here; onResume handles the
     * first display, so both paths can trigger a load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser && isResumed){
            getNoticeList()
            getRepairList()
            getPaymentList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        villageManager = HaVillageServiceManager(context!!)
        noticeManager = HaNoticeManager(context!!)
    }

    private fun showToast(resId: Int) {
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
        }
        // setText with a resource id replaces the text of the Toast that may already be showing.
        mToast!!.setText(resId)
        mToast!!.show()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_tenement_layout, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val appCompatActivity = activity as? AppCompatActivity
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(toolbar)
        }
        // Both views are kept in fields because the asynchronous callbacks update them after this
        // method returns.
        repairProgressText = view.findViewById(R.id.tenement_pay_progress_text) as TextView
        paymentCount = view.findViewById(R.id.tenement_pay_agenda)

        //社区建议按钮
        view.findViewById<View>(R.id.tenement_community_suggest_parent).setOnClickListener {

            // Each button uses the same guard: a villageId of zero or less shows the bind-house
            // tip instead of navigating.
            if (HaAccountManager.getManager().villageId > 0L){

                // This button and the next open the same activity and differ only in the final
                // argument, 1 here and 2 there.
                ActivityHelper.toTenementFeedBackActivity(
                    activity!!,
                    HaAccountManager.getManager().villageId,
                    1)
            }else{
                showToast(R.string.err_need_bind_house_tips)
            }
        }
        //点子按钮
        view.findViewById<View>(R.id.tenement_community_idea_parent).setOnClickListener {

            if (HaAccountManager.getManager().villageId > 0L){
                ActivityHelper.toTenementFeedBackActivity(
                    activity!!,
                    HaAccountManager.getManager().villageId,
                    2)
            }else{
                showToast(R.string.err_need_bind_house_tips)
            }
        }
        //公共报修按钮
        view.findViewById<View>(R.id.tenement_repair_public_parent).setOnClickListener {

            if (HaAccountManager.getManager().villageId > 0L){
                // This repair button passes 2 and the next passes 1 in the same position; both
                // also pass roomId and companyId from the account.
                ActivityHelper.toEquipmentRepairUploadActivity(
                    activity!!,
                    HaAccountManager.getManager().villageId,
                    HaAccountManager.getManager().roomId,
                    2,
                    HaAccountManager.getManager().companyId
                )
            }else{
                showToast(R.string.err_need_bind_house_tips)
            }
        }
        //私有报修
        view.findViewById<View>(R.id.tenement_repair_private_parent).setOnClickListener {

            if (HaAccountManager.getManager().villageId > 0L){
                ActivityHelper.toEquipmentRepairUploadActivity(
                    activity!!,
                    HaAccountManager.getManager().villageId,
                    HaAccountManager.getManager().roomId,
                    1,
                    HaAccountManager.getManager().companyId
                )
            }else{
                showToast(R.string.err_need_bind_house_tips)
            }
        }
        //报修进度按钮
        view.findViewById<View>(R.id.tenement_repair_progress_parent).setOnClickListener {

            if (HaAccountManager.getManager().villageId > 0L ){
                // Unlike the other buttons, this one passes only the roomId, although it still
                // checks villageId.
                ActivityHelper.toEquipmentRepairActivity(activity!!,HaAccountManager.getManager().roomId)
            }else{
                showToast(R.string.err_need_bind_house_tips)
            }
        }
        view.findViewById<View>(R.id.fragment_tenement_payment_parent).setOnClickListener {
            if (HaAccountManager.getManager().villageId > 0L){
                ActivityHelper.toPaymentActivity(activity!!)
            }else{
                showToast(R.string.err_need_bind_house_tips)
            }
         }
        noticeScrollParent = view.findViewById(R.id.fragment_tenement_notice_title_scroll) as ViewFlipper
        // The flip interval is in milliseconds, so 5 * 1000 shows each title for five seconds.
        noticeScrollParent!!.setFlipInterval(5 * 1000)
        return view
    }

    override fun onResume() {
        super.onResume()
        getNoticeList()
        getRepairList()
        getPaymentList()
    }

    private fun getRepairList(){

        val villagerId=HaAccountManager.getManager().roomId

        // Asks for page pageNum of size pageSize using the roomId. The text shows the size of the
        // returned page, so with the defaults it reads at most 10 even if more repairs exist.
        villageManager.asyncQueryRepairInfos(
            VillageServiceOption.QueryRepair(villagerId, pageNum!!, pageSize!!),
            object : INetworkCallback<HouseRepairListResult>{
                override fun success(result: HouseRepairListResult) {

                    if(result.data != null && !result.data!!.isEmpty()){
                        repairProgressText?.text = result.data!!.size.toString()
                        repairProgressText!!.visibility = View.VISIBLE
                    }else{
                        // INVISIBLE keeps the view's layout space, so the surrounding layout does
                        // not shift when the count disappears.
                        repairProgressText!!.visibility = View.INVISIBLE
                    }
                }

                override fun error(errorCode: Int, msg: String) {
                    repairProgressText!!.visibility = View.INVISIBLE
                }

            })
    }

    /**
     * 获得物业公告
     */
    private fun getNoticeList() {
        // The flipper stays hidden until the response decides whether there is anything to show.
        noticeScrollParent!!.visibility = View.GONE
        val villageId = HaAccountManager.getManager().villageId
        // Requests the first page, limited to two notices of type 1, for the current village.
        noticeManager.asyncGetNoticeInfos(HaNoticeOption(villageId = villageId,pageSize = 2,noticeType=1,pageNum = 1), object : INetworkCallback<VillageNoticeListResult> {
            override fun success(result: VillageNoticeListResult) {
                if (result.data != null) {
                    // Only a non-null response changes the store: records with noticeType 2 are
                    // deleted, then every returned notice is saved.
                    RoomNotice().let {
                        it.delete { equalTo("noticeType",2) }
                        result.data?.saveAll()
                    }
                }
                // The store is read even when the response had no data, so notices saved earlier
                // with status 2 and type 1 can still be shown.
                RoomNotice().apply {
                    val infos = query {
                        equalTo("status",2)
                        equalTo("noticeType",1)
                    }
                    if (infos.isEmpty()) {
                        noticeScrollParent!!.visibility = View.GONE
                    } else {
                        noticeScrollParent!!.visibility = View.VISIBLE
                        createNoticeInfo(infos)

                    }
                }
            }

            override fun error(errorCode: Int, msg: String) {
                Log.e("物业公告", msg)
                noticeScrollParent!!.visibility = View.GONE
            }
        })
    }

    private fun createNoticeInfo(roomNotices: List<RoomNotice>) {
        // If the fragment is no longer attached to an activity, the method returns without
        // changing the flipper.
        val from = LayoutInflater.from(activity ?: return)
        // Clearing old children first keeps repeated refreshes from piling up duplicate titles.
        noticeScrollParent!!.removeAllViews()
        roomNotices.forEach { roomNotice ->
            val inflate = from.inflate(R.layout.tenement_notice_title_layout, null)
            val title = inflate.findViewById(R.id.fragment_tenement_notice_title) as TextView
            // Notices with empty content are skipped, so the flipper can hold fewer children than
            // there are notices.
            if (TextUtils.isEmpty(roomNotice.content)) return@forEach
            title.text = roomNotice.content
            // The notice is stored as the view's tag so the click handler below can recover it
            // without keeping an index.
            inflate.tag = roomNotice
            noticeScrollParent!!.addView(inflate)
        }
        // No child view exists when every notice had empty content
        for (i in 0 until noticeScrollParent!!.childCount) {
            // Listeners are attached in a second pass over the flipper's actual children, so only
            // the views that were added receive one.
            noticeScrollParent!!.getChildAt(i).setOnClickListener { view ->
                val noticeContent = view.tag
                if (noticeContent != null && noticeContent is RoomNotice) {
                    // activity!! throws if the fragment has been detached by the time the title is
                    // tapped.
                    ActivityHelper.toNoticeDetailsActivity(activity!!,noticeContent)
                }
            }
        }

    }

    private fun getPaymentList(){
        // Bills are requested by both the village id and the account's roomId.
        val villagerId = HaAccountManager.getManager().villageId
        villageManager.asyncGetLifeBillInfos(
            VillageServiceOption.Simple(villagerId, HaAccountManager.getManager().roomId),
            object : INetworkCallback<HouseLifeFeeListResult>{
                override fun success(result: HouseLifeFeeListResult) {

                    // The text counts the bills that are due; a null list counts as none.
                    if(result.data == null || result.data!!.isEmpty()){
                        paymentCount?.text ="待办0条"
                    } else {
                        // For example, three returned bills show "待办3条", and the label has no
                        // upper limit.
                        paymentCount?.text ="待办${result.data!!.size}条"
                    }
                }

                override fun error(errorCode: Int, msg: String) {
                    // A failed request shows the same zero label as an empty list, so the two
                    // cases look identical on screen.
                    paymentCount?.text ="待办0条"
                }

            }
        )

    }

    /**
     * 统计需要缴费
     */
    private fun getNeedPaymentList(tempList:ArrayList<UserBill>):ArrayList<UserBill>{
        // Builds a new list and leaves the input unchanged. Any payFlag other than 1 counts as
        // unpaid, so flags [0, 1, 0] return two bills.
        val payList = arrayListOf<UserBill>()
        tempList.forEach { userBill ->
            //payFlag 是否已缴费 0=未缴，1=已缴
            if (userBill.payFlag != 1 ){
                payList.add(userBill)
            }
        }
        return payList
    }
}
