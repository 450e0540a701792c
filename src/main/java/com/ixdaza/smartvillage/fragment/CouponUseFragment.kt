/*
 * Shows the user's coupons in a pull-to-load-more list, fetched ten at a time. Tapping a coupon
 * builds a barcode in the background and shows it in a dialog. onResume and the pull listener set
 * page and updateormore, then call getQuaryGiftUseCard. Its callback either replaces or appends to
 * couponListData, reports the total to the listener, and pushes the list into the adapter.
 * CreateQrCodeAsyncTask builds the dialog in onPreExecute and fills fragment fields in
 * doInBackground, which onPostExecute then writes into that dialog's views.
 */
package com.ixdaza.smartvillage.fragment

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
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.CounponUseAdapter
import com.ixdaza.smartvillage.bean.QuaryCouponListResult
import com.ixdaza.smartvillage.bean.UseCouponListResult
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.HaUserOption
import com.ixdaza.smartvillage.util.CommonUtils
import com.ixdaza.smartvillage.widget.PullLoadMoreRecyclerView
import com.renmevel.showMsg

class CouponUseFragment : Fragment(), AdapterView.OnItemLongClickListener{
    /**
     * Returning true consumes the long press, and nothing else happens.
     */
    override fun onItemLongClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long): Boolean {
        return true
    }

    private var counponUseAdapter: CounponUseAdapter? = null
    /**
     * Holds every page loaded so far. Only a refresh-mode response clears it.
     */
    private var couponListData: ArrayList<QuaryCouponListResult.QuaryCouponListBean>? = ArrayList()
    private var total: Int? = null
    /**
     * One-based page number. Refresh resets it to 1, and load more adds 1, so two load-mores give
     * 1 → 2 → 3.
     */
    private var page: Int? = 1
    private var pageSize: Int? = 10
    private var coupon_rv: PullLoadMoreRecyclerView? = null
    private var userManager: HaUserManager? = null
    /**
     * 1 means refresh or first load, where the list is cleared before adding. 2 means load more,
     * where the response is appended.
     */
    private var updateormore: Int? = 1
    private var couponChangedListener: ICouponChangedListener? = null
    private var qrcodeDialog: Dialog? = null
    private var code: String? = null
    private var tvQcodeView: TextView? = null
    private var tvSellerName: TextView? = null
    private var tvSellerAddressd: TextView? = null
    private var tvExpireDate: TextView? = null
    private var sellerName: String? = null
    private var sellerAddress: String? = null
    private var expireDate: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_quaryusecoupon, null)
        userManager = HaUserManager(activity!!)
        coupon_rv = view.findViewById(R.id.coupon_rv) as PullLoadMoreRecyclerView
        coupon_rv?.setLinearLayout()
        val listener = object : CounponUseAdapter.CouponUseItemClickListener{
            override fun getItem(data: Int) {
                // The position indexes couponListData, which is the same list handed to the
                // adapter through setDataList, so positions line up.
                CreateQrCodeAsyncTask().execute(couponListData?.get(data))
            }
        }
        counponUseAdapter = CounponUseAdapter(activity!!, listener)
        coupon_rv!!.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener{
            override fun onRefresh() {
                updateormore = 1
                page = 1
                getQuaryGiftUseCard()
            }

            override fun onLoadMore() {
                updateormore = 2
                page = page?.plus(1)
                getQuaryGiftUseCard()
            }

        })
        coupon_rv!!.setAdapter(counponUseAdapter)
        coupon_rv!!.setPushRefreshEnable(false)
        return view
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    fun setCouponChangedListener(couponChangedListener: ICouponChangedListener): CouponUseFragment {
        this.couponChangedListener = couponChangedListener
        return this
    }
    /**
     * 关闭二维码对话框的按钮监听器
     */
    private val dialogListener = View.OnClickListener { qrcodeDialog?.dismiss() }

    override fun onResume() {
        super.onResume()
        // Every resume reloads with the current page and updateormore. On the first resume both
        // are still 1.
        getQuaryGiftUseCard()
    }

    /**
     * 分页获取礼券列表
     */
    private fun getQuaryGiftUseCard(){
        // The !! calls assume page and pageSize are never set to null. The code only ever assigns
        // them numbers.
        val quaryCard = HaUserOption.QuaryGiftCard(page!!, pageSize!!,"0")
        userManager?.asyncQueryGiftCard(quaryCard, object :INetworkCallback<UseCouponListResult> {
            override fun success(data: UseCouponListResult) {
                // The total is reported to the listener before the list is changed.
                total = data.total
                if(couponChangedListener!=null){
                    couponChangedListener!!.couponChanged(this@CouponUseFragment, total!!)
                }
                // On refresh, clearing first means the list ends up holding exactly the returned
                // first page.
                if(null!=updateormore&&updateormore==1){
                    couponListData!!.clear()
                }
                if(data.data!=null&& data.data!!.isNotEmpty()) {
                    for (i in data.data!!) {
                        couponListData!!.add(i)
                    }
                }else{
                    // An empty response shows "no coupons yet" in refresh mode and "no more data"
                    // in load-more mode. The list is still pushed to the adapter either way.
                    if(null!=updateormore&&updateormore==1)
                        showMsg("还没有抢到卡券！")
                    else
                        showMsg("没有更多数据！")
                }
                counponUseAdapter!!.setDataList(couponListData!!)
                counponUseAdapter!!.notifyDataSetChanged()
                // Both success and error end the pull or load indicator, so the list never stays
                // stuck loading.
                coupon_rv!!.setPullLoadMoreCompleted()
            }

            override fun error(errorCode: Int, msg: String) {
                Log.e("获取礼券列表失败", msg)
                coupon_rv!!.setPullLoadMoreCompleted()
            }

        })
    }
    /**
     * 根据礼券信息生成条码并在对话框中显示
     */
    inner class CreateQrCodeAsyncTask : AsyncTask<QuaryCouponListResult.QuaryCouponListBean, Void, Bitmap>() {
        private var imageQrCodeView: ImageView? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // Each tap creates a new dialog and overwrites qrcodeDialog. That is why
            // dialogListener dismisses only the most recent one.
            qrcodeDialog = Dialog(context, R.style.DialogTransparent)
            qrcodeDialog!!.setCanceledOnTouchOutside(false)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode, null)
            tvQcodeView = view.findViewById(R.id.tvQrCode) as TextView
            tvSellerName = view.findViewById(R.id.tvSellerName) as TextView
            tvSellerAddressd = view.findViewById(R.id.tvSellerAddressd) as TextView
            tvExpireDate = view.findViewById(R.id.tvExpireDate) as TextView
            qrcodeDialog!!.setContentView(view)
            qrcodeDialog!!.show()

            imageQrCodeView = view.findViewById(R.id.imageQrCodeView)

            val btnCloseView = view.findViewById<View>(R.id.btnCloseView)
            // The close button shares the fragment-level dialogListener, which reads qrcodeDialog
            // when clicked.
            btnCloseView.setOnClickListener(dialogListener)

        }

        override fun doInBackground(vararg params: QuaryCouponListResult.QuaryCouponListBean): Bitmap? {
            var qrCodeBitmap: Bitmap? = null
            if (params.isNotEmpty()) {
                // Null coupon fields become empty strings. They are stored in fragment fields so
                // onPostExecute can read them on the UI thread after this background step.
                code = params[0].giftCode ?: ""
                sellerName = params[0].sellerName?: ""
                sellerAddress = params [0].sellerAddress?:""
                expireDate = params[0].desc?:""
                // The barcode encodes the gift code and is requested at 500 by 200.
                qrCodeBitmap = CommonUtils.creatBarcode(code, 500, 200) //生成条码
            }
            return qrCodeBitmap
        }

        override fun onPostExecute(qrCodeBitmap: Bitmap) {
            // Fills the dialog that onPreExecute already showed, using the values doInBackground
            // saved.
            imageQrCodeView!!.setImageBitmap(qrCodeBitmap)
            tvQcodeView!!.text = code
            tvSellerName!!.text = "商家名称：${sellerName}"
            tvSellerAddressd!!.text = "商家地址：${sellerAddress}"
            tvExpireDate!!.text = expireDate

        }
    }
}
