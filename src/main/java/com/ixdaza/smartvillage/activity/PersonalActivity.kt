/*
 * Shows a paged list of people for one user and lets the signed-in user follow or unfollow them
 * from it. PersonalActivity reads the page type, title, request URL and viewed user id from the
 * intent bundle, then looks up the checked room in Realm. It sets up the recycler adapter, which
 * labels each person by village or city against that room, and loads the first page. Refresh
 * resets the page counter to 1, load-more increments it, and both paths fetch into one shared
 * list. A follow button toggles the item's flag in that list after the server confirms.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.PersonBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.vicpin.krealmextensions.queryFirst
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import kotlinx.android.synthetic.main.activity_common.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PersonalActivity : BaseActivity(), View.OnClickListener {
    /**
     * Endpoint passed to getPersonalList; a missing value is sent as an empty string.
     */
    private var requestUrl: String? = null
    /**
     * Selects the empty-state text and icon when the first page has no records.
     */
    private var pageType: String? = null
    private var pageTitle: String? = null
    private var recyclerAdapter: CommonRecyclerAdapter<PersonBean>? = null
    /**
     * Backing list shared with the adapter; page 1 replaces its contents and later pages append to
     * it.
     */
    private var list: ArrayList<PersonBean> = ArrayList()
    private var appClient: YeZhuAppClient = YeZhuAppClient()
    /**
     * Page number sent with each request; starts at 1, is reset by refresh, raised by load-more
     * and lowered again when a later page fails.
     */
    private var current = 1
    //获取当前用户id
    private var currentUserId: Long = 0
    private var userId: Long = 0 //查看人的用户id

    /**
     * Room whose village and city codes decide each row's tag; stays null when no stored room
     * matches the query.
     */
    private var selectRoom: RoomBean? = null

    override fun initLayout(): Int {
        return R.layout.activity_common
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 判断使用自定义标题
        setTitleRlVisiable(true)

        // Taken from the account manager, not the bundle, so rows can be compared against the
        // signed-in user.
        currentUserId = HaAccountManager.manager.userId

        if (intent.getBundleExtra(Contants.BUNDLE_KEY) != null) {
            // Any exception while reading the extras is only printed, so the fields keep their
            // defaults: null strings and a userId of 0.
            try {
                val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
                pageType = bundle.getString("pageType")
                pageTitle = bundle.getString("pageTitle")
                requestUrl = bundle.getString("requestUrl")
                userId = bundle.getLong("userId")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setTitleText(pageTitle.toString())
        iev_refresh_tv?.setOnClickListener(this)


        //查询当前用户选中的房屋
        selectRoom = RoomBean().queryFirst {
            // Matches the room with isChecked set and roomStatus equal to 3; queryFirst returns
            // only the first match.
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }

        // The adapter and loading listener must exist before the first request, because results
        // are written into them.
        setPersonalItem()
        getPersonalList()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iev_refresh_tv -> {
                getPersonalList()
            }
        }
    }

    /**
     * Fetches page current, 15 rows at a time, and enables load-more only while a later page can
     * exist. For example, with pages = 3 and current = 1 it stays enabled. At current = 3 it is
     * disabled because pages equals current, and with no data pages counts as 0, which is below 1.
     */
    private fun getPersonalList() {
        appClient.getPersonalList(
            RequestOptions.followListRequestOptions(
                current,
                15,
                currentUserId,
                userId
            ),
            requestUrl ?: ""
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //设置是否可以加载更多
                if ((it?.body?.data == null || it.body!!.data!!.pages != current) && it?.body?.data?.pages ?: 0 >= current) common_xrv?.setLoadingMoreEnabled(
                    true
                )
                else common_xrv?.setLoadingMoreEnabled(false)

                if (!it?.body?.data?.records.isNullOrEmpty()) {
                    iev_ll?.visibility = View.GONE
                    common_xrv?.visibility = View.VISIBLE
                    // The first page ends the pull-to-refresh and replaces the old rows; later
                    // pages only end the load-more spinner.
                    if (current == 1) {
                        common_xrv?.refreshComplete()
                        list.clear()
                    } else {
                        common_xrv?.loadMoreComplete()
                    }
                    list.addAll(it?.body?.data!!.records!!)
                    recyclerAdapter?.setDataList(list)
                } else {
                    // An empty first page swaps the list for the empty view and hides the retry
                    // button, while an empty later page just stops loading.
                    if (current == 1) {
                        common_xrv?.refreshComplete()
                        when (pageType) {
                            Contants.ENUM_PAGE_TYPE_USER_FANS -> {
                                iev_tv?.text = "他还没有粉丝!"
                                iev_iv?.setImageResource(R.mipmap.icon_empty_fans)
                            }
                            Contants.ENUM_PAGE_TYPE_USER_FOLLOW -> {
                                iev_tv?.text = "他还没有关注的人!"
                                iev_iv?.setImageResource(R.mipmap.icon_empty_fans)
                            }
                            Contants.ENUM_PAGE_TYPE_NEW_FANS -> {
                                iev_tv?.text = "您还没有任何消息!"
                                iev_iv?.setImageResource(R.mipmap.icon_empty_message)
                            }
                        }
                        iev_ll?.visibility = View.VISIBLE
                        iev_refresh_tv?.visibility = View.GONE
                        common_xrv?.visibility = View.GONE
                    } else {
                        common_xrv?.loadMoreComplete()
                    }
                }
            }) {
                // On a failed first page, the error view with a retry button replaces the list,
                // and retrying calls getPersonalList with current unchanged.
                if (current == 1) {
                    common_xrv?.refreshComplete()
                    iev_tv?.text = it.message ?: "数据异常，请稍后重试"
                    iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                    iev_ll?.visibility = View.VISIBLE
                    iev_refresh_tv?.visibility = View.VISIBLE
                    common_xrv?.visibility = View.GONE
                } else {
                    common_xrv?.loadMoreComplete()
                    showToast(it.message ?: "加载失败")
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again.
                    current--
                }
            }
    }


    fun setPersonalItem() {
        XRecyclerViewUtil.setXRecyclerViewAttribute(common_xrv, 1, false, true, 44)
        recyclerAdapter = object : CommonRecyclerAdapter<PersonBean>(this) {
            override fun getLayoutRes(viewType: Int): Int {
                return R.layout.item_personal
            }

            // Binds one row: avatar, name with "(我)" on the signed-in user's own row, location
            // tag, and follow-button state.
            override fun convert(viewHolder: CommonRecyclerViewHolder, t: PersonBean?, position: Int) {
                //用户头像
                val view = viewHolder.getView(R.id.item_personal_avatar_iv) as ImageView?
                if (t != null && t.headPicUrl != null) GlideUtil.loadCircleImage(
                    this@PersonalActivity,
                    view,
                    t.headPicUrl ?: ""
                )
                //用户姓名
                if (t != null && t.userId == currentUserId) viewHolder.setText(R.id.item_personal_name_tv, t.nickName + "(我)")
                else viewHolder.setText(R.id.item_personal_name_tv, t?.nickName ?: "")
                //标签——同小区
                if (t != null && !t.regionList.isNullOrEmpty()) {
                    // Rooms are checked in order, and a village match stops the loop at once. For
                    // example, rooms [same city, same village] give "同小区". When neither check
                    // matches, place ends up as the province of the last room examined.
                    var isSameCity = false
                    var isSameVillage = false
                    var place: String? = "未知"
                    for (room in t.regionList!!) {
                        place = room.provinceDes ?: "未知"
                        if (room.villageId == selectRoom?.villageId) {
                            isSameVillage = true
                            break
                        } else if (room.cityCode == selectRoom?.cityCode) {
                            isSameCity = true
                        }
                    }
                    if (isSameVillage) viewHolder.setText(R.id.item_personal_tag_tv, "同小区")
                    else if (isSameCity) viewHolder.setText(R.id.item_personal_tag_tv, "同城")
                    else viewHolder.setText(R.id.item_personal_tag_tv, place.toString())

                } else {
                    viewHolder.setText(R.id.item_personal_tag_tv, "未知")
                }
                //是否显示关注
                if (t != null && t.userId == currentUserId) {
                    viewHolder.setVisible(R.id.item_personal_like_tv, false)
                    viewHolder.setVisible(R.id.item_personal_tag_tv, false)
                } else {
                    viewHolder.setVisible(R.id.item_personal_like_tv, true)
                    viewHolder.setVisible(R.id.item_personal_tag_tv, true)
                }
                // The button text, colour and background all come from followFlag alone.
                if (t != null && t.followFlag) {
                    viewHolder.setText(R.id.item_personal_like_tv, "已关注")
                    viewHolder.setTextColorRes(R.id.item_personal_like_tv, "#5B83F7")
                    viewHolder.setBackgroundRes(R.id.item_personal_like_tv,R.drawable.bg_shape_5b83f7_hollow_10)
                } else {
                    viewHolder.setText(R.id.item_personal_like_tv, "关注")
                    viewHolder.setTextColorRes(R.id.item_personal_like_tv, "#FFFFFF")
                    viewHolder.setBackgroundRes(R.id.item_personal_like_tv,R.drawable.bg_shape_5b83f7_solid_10)
                }

                // Tapping the avatar opens the user detail screen with this row's id (0 when the
                // row is null), nickname and picture. On the user's own row the bundle also sets
                // isShowCustomTitle to false.
                view?.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putLong("userId", t?.userId ?: 0)
                    bundle.putString("nickName", t?.nickName)
                    bundle.putString("headPicUrl", t?.headPicUrl)
                    if (t != null && t.userId == currentUserId) bundle.putBoolean("isShowCustomTitle", false)
                    ActivityHelper.toUserDetailActivity(this@PersonalActivity,bundle)
                }
                viewHolder.setOnClickListener(R.id.item_personal_like_tv) {
                    createFollowALertDialog(t, position)

                }
            }
        }
        // The adapter shares the activity's list object, so later updates call setDataList with
        // the same list.
        recyclerAdapter?.setDataList(list)
        common_xrv?.adapter = recyclerAdapter
        //设置刷新加载更多监听器
        common_xrv?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Advances the page before fetching; the error handler lowers it again if this
                // page fails.
                current++
                getPersonalList()
            }

            override fun onRefresh() {
                current = 1
                getPersonalList()
            }
        })
    }

    /**
     * 是否关注弹窗
     */
    fun createFollowALertDialog(t: PersonBean?, position: Int) {
        // Only an unfollow asks for confirmation first; a follow request is sent immediately.
        if (t != null && t.followFlag) {
            //弹窗
            var promptingDialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
                override fun confirm() {
                    this@PersonalActivity.follow(t, position)
                }

                override fun cancel() {
                }
            })
            promptingDialog.contentText = "确定不再关注该用户？"
            promptingDialog.setShowCancel(true)
            promptingDialog.setShowConfirm(true)
            promptingDialog.confirmText = "确定"
            promptingDialog.cancelText = "取消"
            promptingDialog.show()
        } else {
            this@PersonalActivity.follow(t, position)
        }
    }

    private fun follow(t: PersonBean?, position: Int) {
        // The first request argument is true when the person is null or not yet followed; the
        // signed-in user's id is read again from the account manager.
        appClient.follow(
            RequestOptions.followRequestOptions(
                t == null || !t.followFlag,
                t?.userId ?: 0,
                HaAccountManager.manager.userId
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the exact string "true" in the response body counts as success.
                if (it?.body?.data == "true") {
                    //关注、取消关注成功
                    //toast提示
                    if (t == null || !t.followFlag) {
                        // followFlag still holds the state from before the request here, so the
                        // thanks toast appears only after a follow.
                        showToast("感谢关注")
                    }
                    //改list实体，刷recycle
                    val bean = list.firstOrNull { row -> row === t }
                    // Finds the row by identity, not equality, so only the bound object is
                    // flipped; if a refresh has since replaced the list contents, nothing changes.
                    if (bean != null) bean.followFlag = !bean.followFlag
                    //刷recycle
                    recyclerAdapter?.setDataList(list)
                } else {
                    showToast("操作失败")
                }
            }) {
                // Network or parsing errors only show a toast, so the row keeps its previous
                // follow state.
                showToast(it.message ?: "操作失败")
            }

    }
}
