/*
 * Shows a blacklist of users in a list with pull-to-refresh and load-more, and lets the user
 * restore one entry or all entries. getBlackList fetches rows on an IO thread and handles them on
 * the main thread. The shared current counter decides whether the rows replace or extend list,
 * which backs the adapter. Refresh resets current to 1 and load-more raises it before each fetch.
 * Restore actions go through a confirmation dialog first, then call the client and switch to the
 * empty-state views when nothing is left.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.BlackListBean
import com.ixdaza.smartvillage.bean.BlackListResultBean
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.SelectorHelperUtil
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.SpaceItemDecoration
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import kotlinx.android.synthetic.main.activity_black_list.*
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class BlackListActivity :BaseActivity(),View.OnClickListener{

    /**
     * Stays null until setBlackListItem builds it, so the ?. calls on it do nothing before then.
     */
    private var recyclerAdapter: CommonRecyclerAdapter<BlackListBean>? = null
    private val mSpaceItemDecoration = SpaceItemDecoration(20,1)
    /**
     * The one list instance that the fetch and removal paths both mutate and hand back to the
     * adapter through setDataList after each change.
     */
    private var list = ArrayList<BlackListBean>()
    private val appClient:YeZhuAppClient = YeZhuAppClient()
    /**
     * Page counter where 1 means a fresh load. Results replace list only while it is 1; any higher
     * value makes them append.
     */
    private var current=1



    override fun initLayout(): Int=R.layout.activity_black_list

    /**
     * The adapter and loading listener are set up before the first fetch. The title's right text
     * opens the restore dialog in whole-list mode (type 0).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("黑名单",null)
        setRightText("全部恢复",null)
        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                createRemoveBlackListALertDialog(0,null)
            }
        })
        iev_refresh_tv?.setOnClickListener(this)

        setBlackListItem()
        getBlackList()

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The empty-state refresh button reloads with current unchanged. Only the page-1 error path
     * makes that button visible.
     */
    override fun onClick(v: View?) {

        when(v?.id){
            R.id.iev_refresh_tv ->{
                getBlackList()
            }
        }
    }

    private fun getBlackList(){
        appClient.getBlackList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object:Action1<BlackListResultBean>{
                    override fun call(bean: BlackListResultBean?) {
                        // Only a non-null, non-empty blacks list counts as data. The rows replace
                        // list on page 1 and are appended on later pages, and the return skips
                        // the empty-state handling below.
                        if (bean != null && bean?.getBody()?.getData()?.getBlacks() != null && !bean?.getBody()?.getData()?.getBlacks()!!.isEmpty()) {
                            if (bean?.getBody()?.getData()?.getBlacks()?.size?:0 > 0){
                                iev_ll?.visibility = View.GONE
                                black_list_xrv?.visibility = View.VISIBLE
                                if (current == 1) {
                                    list.clear()
                                    black_list_xrv?.refreshComplete()
                                } else {
                                    black_list_xrv?.loadMoreComplete()
                                }
                                list.addAll(bean?.getBody()?.getData()?.getBlacks()!!)
                                recyclerAdapter?.setDataList(list)
                                return
                            }
                        }
                        // Reached when the result is null or holds no rows. On page 1 this shows
                        // the empty state with the refresh button hidden. On later pages it only
                        // ends the loading spinner, and current keeps its raised value.
                        if(current == 1){
                            black_list_xrv?.refreshComplete()
                            iev_tv?.text = "当前没有黑名单用户!"
                            iev_iv ?.setImageResource(R.mipmap.icon_empty_topic_data)
                            iev_ll?.visibility = View.VISIBLE
                            iev_refresh_tv?.visibility = View.GONE
                            black_list_xrv?.visibility = View.GONE
                        }else{
                            black_list_xrv?.loadMoreComplete()
                        }
                    }
                }, object: Action1<Throwable>{
                    // On page 1 the error message, or a fallback text when it is null, replaces
                    // the list, and the refresh button is shown so the user can retry.
                    override fun call(e: Throwable?) {
                        if(current == 1){
                            black_list_xrv?.refreshComplete()
                            iev_tv?.text =e?.message?:run{
                                "数据异常，请稍后重试"
                            }
                            iev_iv ?.setImageResource(R.mipmap.icon_empty_topic_data)
                            iev_ll?.visibility = View.VISIBLE
                            iev_refresh_tv?.visibility = View.VISIBLE
                            black_list_xrv?.visibility = View.GONE
                        }else{
                            black_list_xrv?.loadMoreComplete()
                            showToast(e?.message?:run{
                                "加载失败"
                            })
                            // Rolls the counter back after a failed load-more, so the next
                            // load-more asks for the same value again. For example, 2 goes to 3,
                            // fails, and is back to 2.
                            current--
                        }
                    }
                })
    }

    /**
     * Configures the XRecyclerView, binds each row to its bean, and wires refresh and load-more to
     * getBlackList through current.
     */
    fun setBlackListItem(){
        XRecyclerViewUtil.setXRecyclerViewAttribute(black_list_xrv,1,false,true,44)
        recyclerAdapter = object:CommonRecyclerAdapter<BlackListBean>(this@BlackListActivity){
            override fun getLayoutRes(viewType: Int):Int{
                return R.layout.item_black_list
            }

            override fun convert(viewHolder: CommonRecyclerViewHolder, t: BlackListBean?, position: Int) {
                var ibl_avatar_iv = viewHolder.getView<ImageView>(R.id.ibl_avatar_iv)
                var ibl_restore_tv = viewHolder.getView<TextView>(R.id.ibl_restore_tv)
                // The avatar loads only for a non-empty URL, so rows without one keep whatever
                // image the holder already shows.
                if(!TextUtils.isEmpty(t?.getHeadPicUrl()))
                    GlideUtil.loadCircleImage(this@BlackListActivity,ibl_avatar_iv,t?.getHeadPicUrl()?:"")
                viewHolder.setText(R.id.ibl_name_tv,t?.getNickName()?:"")

                // The text colour and the background selector use the same two colours. One state
                // is white with a 2-wide blue border, the other is solid blue, and the text colour
                // switches between blue and white.
                ibl_restore_tv.setTextColor(SelectorHelperUtil.getPressedSelectorColor("#5B83F7","#FFFFFF"))

                var stateListDrawable = SelectorHelperUtil.getPressedSelectorDrawable(ShapeUtil.createDrawable("#FFFFFF",2,"#5B83F7", DisplayUtils.dp2px(getMContext(),10f)),ShapeUtil.createDrawable("#5B83F7",0,null, DisplayUtils.dp2px(getMContext(),10f)))
                ibl_restore_tv.setBackground(stateListDrawable)

                viewHolder.setOnClickListener(R.id.ibl_restore_tv,object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Opens the dialog in single-entry mode for this row's bean. The !! throws
                        // if the adapter ever binds a null item.
                        createRemoveBlackListALertDialog(1,t!!)
                    }
                })
            }
        }

        recyclerAdapter?.setDataList(list)
        black_list_xrv?.adapter = recyclerAdapter
        black_list_xrv?.addItemDecoration(mSpaceItemDecoration)
        // Example: after two load-mores current is 3. A pull to refresh sets it back to 1, so the
        // next successful result clears list instead of appending.
        black_list_xrv?.setLoadingListener(object:XRecyclerView.LoadingListener{
            override fun onRefresh() {
                current=1
                getBlackList()
            }

            override fun onLoadMore() {
                current++
                getBlackList()
            }

        })

    }

    // type 0 restores the whole list, type 1 restores only blackListBean
    fun createRemoveBlackListALertDialog(type:Int,blackListBean: BlackListBean?){
        // Confirm dispatches on type: 0 restores all, 1 restores blackListBean, and any other
        // value does nothing. Cancel has no effect.
        val mPromptingDialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun cancel() {}
            override fun confirm() {
                when(type){
                    0 ->{
                        removeAllBlackList()
                    }
                    1 ->{
                        removeBlackList(blackListBean)
                    }
                }
            }
        })
        mPromptingDialog?.setContentText("是否从黑名单恢复？")
        mPromptingDialog?.setShowCancel(true)
        mPromptingDialog?.setShowConfirm(true)
        mPromptingDialog?.setConfirmText("确定")
        mPromptingDialog?.setCancelText("取消")
        mPromptingDialog?.show()
    }


    private fun removeBlackList(blackListBean: BlackListBean?){
        // Pairs the account manager's user id with the entry's user id. A null bean or id is sent
        // as 0L.
        var options = RequestOptions.addBlackListRequestOptions(HaAccountManager.getManager().userId, blackListBean?.getUserId()?:0L)
        appClient.removeBlackList(options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object:Action1<CommonBean>{
                    override fun call(bean: CommonBean?) {
                        var data = bean?.getBody()?.getData()
                        // Success is only the body data equal to the string "true". A null bean,
                        // null body or any other value falls to the failure toast.
                        if(data == "true"){
                            // The entry is dropped locally without refetching. The empty-state
                            // views appear only once this removal leaves list with no rows.
                            list.remove(blackListBean)
                            recyclerAdapter?.setDataList(list)
                            if(list.size>0){
                                return
                            }
                            iev_ll?.visibility = View.VISIBLE
                            black_list_xrv?.visibility = View.GONE
                            iev_tv?.text = "当前没有黑名单用户!"
                            iev_refresh_tv?.visibility = View.GONE
                            iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                        }else{
                            showToast("操作失败")
                        }
                    }
                }, object:Action1<Throwable>{
                    override fun call(e: Throwable?) {
                        showToast(e?.message?:run{"操作失败"})
                    }
                })
    }

    private fun removeAllBlackList(){
        // On a "true" reply this switches straight to the empty-state views without refetching.
        // Any other reply, or an error, only shows a toast and leaves the list as it was.
        appClient.removeAllBlack().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object:Action1<CommonBean>{
                    override fun call(bean: CommonBean?) {
                        var data = bean?.getBody()?.getData()
                        if(data == "true"){
                            iev_ll?.visibility = View.VISIBLE
                            black_list_xrv?.visibility = View.GONE
                            iev_tv?.text = "当前没有黑名单用户!"
                            iev_refresh_tv?.visibility = View.GONE
                            iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                        }else{
                            showToast("操作失败")
                        }
                    }
                }, object:Action1<Throwable>{
                    override fun call(e: Throwable?) {
                        showToast(e?.message?:run{"操作失败"})
                    }
                })
    }
}
