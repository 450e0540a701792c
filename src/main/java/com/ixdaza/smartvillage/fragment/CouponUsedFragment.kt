/*
 * Shows a paged, pull-to-refresh list of coupons fetched with the fixed argument "1", and can show
 * a coupon's redeem code as a QR image in a dialog through an inner AsyncTask. Loading starts from
 * onResume or a pull gesture and goes through getQuaryGiftCard. That method calls the client off
 * the main thread, merges the rows into couponListData and passes that list to the adapter. The
 * fields page and updateormore are shared state: the pull listener sets them before each request,
 * and the result handler reads updateormore to decide whether to replace or append. After each
 * successful load, the reported total is also passed to a registered listener.
 */
package com.ixdaza.smartvillage.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.CouponUsedAdapter
import com.ixdaza.smartvillage.bean.QuaryCouponListResult.QuaryCouponListBean
import com.ixdaza.smartvillage.model.Coupon
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.util.QrCodeConverter
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView

import java.util.ArrayList

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CouponUsedFragment : Fragment(), AdapterView.OnItemLongClickListener {

    private var coupon_used_rv: PullLoadMoreRecyclerView? = null
    private var counponUsedAdapter: CouponUsedAdapter? = null
    private var appClient: YeZhuAppClient? = null
    private var userManager: HaUserManager? = null
    private var couponChangedListener: ICouponChangedListener? = null
    private var total: Int? = null
    private var page: Int? = 1
    private var pageSize: Int? = 10
    private var updateormore: Int? = 1
    /**
     * Holds rows across pages; it is cleared only when updateormore is 1.
     */
    private var couponListData = arrayListOf<QuaryCouponListBean>()
    private var qrcodeDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_coupon_use_layout, null)
        userManager = HaUserManager(activity)
        appClient = YeZhuAppClient()
        coupon_used_rv = view.findViewById(R.id.rvUsedCoupon) as PullLoadMoreRecyclerView
        coupon_used_rv?.setLinearLayout()

        counponUsedAdapter = CouponUsedAdapter(activity, object: CouponUsedAdapter.CouponUsedItemClickListener{
            override fun getItem(position: Int) {

            }
        })
        // A refresh resets to page 1 and replaces the rows. A load-more moves the page forward,
        // for example from 1 to 2, and appends.
        coupon_used_rv!!.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener {
            override fun onRefresh() {
                updateormore = 1
                page = 1
                getQuaryGiftCard()
            }

            override fun onLoadMore() {
                updateormore = 2
                page = page?.plus(1)
                getQuaryGiftCard()
            }
        })
        coupon_used_rv!!.adapter = counponUsedAdapter
        coupon_used_rv!!.setPushRefreshEnable(false)

        return view
    }


    override fun onResume() {
        super.onResume()
        // Uses page and updateormore as the last pull left them, so a resume does not reset to
        // page 1 on its own.
        getQuaryGiftCard()
    }


    /**
     * Returns this so that registration can be chained onto construction.
     */
    fun setCouponChangedListener(couponChangedListener: ICouponChangedListener): CouponUsedFragment {
        this.couponChangedListener = couponChangedListener
        return this
    }

    private fun getQuaryGiftCard(){
        // The request runs on the IO scheduler, and both callbacks run on the main thread so that
        // they can touch the adapter and the view.
        appClient?.getQuaryGiftCard(page!!, pageSize!!,"1")
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    result ->
                    total = result?.body?.total
                    if (couponChangedListener != null) {
                        couponChangedListener!!.couponChanged(this@CouponUsedFragment, total!!)
                    }
                    // Only a refresh wipes earlier rows. A load-more keeps them so that the new
                    // page is appended after them.
                    if (updateormore == 1){
                        couponListData.clear()
                    }
                    // A missing or empty page adds nothing. After a refresh has cleared the list,
                    // the screen then shows no rows.
                    if (result?.body?.data != null && !result?.body?.data!!.isEmpty()){
                        for (item in result?.body?.data!!){
                            couponListData.add(item)
                        }
                    }else {
                        when(updateormore){
                            1-> {

                            }

                        }
                    }
                    // The adapter gets the same list instance on every load.
                    counponUsedAdapter!!.setDataList(couponListData as ArrayList<QuaryCouponListBean>)
                    counponUsedAdapter!!.notifyDataSetChanged()
                    // Completion is signalled on both success and error, so the pull indicator
                    // stops in either case.
                    coupon_used_rv!!.setPullLoadMoreCompleted()
                },{
                    e -> Log.e("获取礼券列表失败", "$e")
                    coupon_used_rv!!.setPullLoadMoreCompleted()
                })
    }


    override fun onItemLongClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
        return true
    }

    /**
     * Used by the close button of the QR dialog. It dismisses whichever dialog the task created
     * last.
     */
    private val dialogListener = View.OnClickListener { v ->
        if (qrcodeDialog != null) {
            qrcodeDialog!!.dismiss()
        }
    }



    /**
     * Builds and shows the dialog on the main thread before the background work starts. It then
     * encodes "key=" plus the first coupon's redeem code into an 800-size QR bitmap, and sets that
     * bitmap on the dialog's image view once it is done.
     */
    @SuppressLint("StaticFieldLeak")
    inner class CreateQrCodeAsyncTask : AsyncTask<Coupon, Void, Bitmap>() {
        private var imageQrCodeView: ImageView? = null
        override fun onPreExecute() {
            super.onPreExecute()
            qrcodeDialog = Dialog(context, R.style.DialogTransparent)
            qrcodeDialog!!.setCanceledOnTouchOutside(false)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode, null)
            qrcodeDialog!!.setContentView(view)
            qrcodeDialog!!.show()
            imageQrCodeView = view.findViewById(R.id.imageQrCodeView) as ImageView
            view.findViewById<View>(R.id.btnCloseView).setOnClickListener(dialogListener)
        }

        /**
         * Returns null when no coupon is passed, so only the first coupon is ever encoded.
         */
        override fun doInBackground(vararg coupons: Coupon): Bitmap? {
            return if (coupons.isNotEmpty()) {
                QrCodeConverter.createQRImage("key=" + coupons[0].redeemCode!!, 800, null)
            } else {
                null
            }
        }

        override fun onPostExecute(bitmap: Bitmap) {
            imageQrCodeView!!.setImageBitmap(bitmap)
        }
    }

}
