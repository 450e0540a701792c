/*
 * Shows one tab of a paged community topic feed inside a parent CommunityFragment; the tab is
 * chosen by the integer passed to newInstance. Loads start from onResume, setUserVisibleHint, the
 * pull and load-more listener, the area picker or parent calls, and all of them go through
 * getTopicList. That method builds a request from the selected room, the picked area code, the
 * checked tag and the page counter current, then updates the shared list, the adapter, a header
 * view and an empty/error panel on the main thread. Row binding calls setTopicListener and
 * setGvData, whose like, follow, delete and ad-close actions edit list in place and push it back
 * to the adapter. The parent supplies tags, ads, pending uploads and followed people, and calls
 * back into this tab.
 */
package com.ixdaza.smartvillage.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.AreaResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.popupwindow.CloseAdPopupWindow
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ListViewUtil
import com.ixdaza.smartvillage.util.ScreenUtil
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.VibratorUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.ShareView
import com.hitomi.tilibrary.style.index.NumberIndexIndicator
import com.hitomi.tilibrary.style.progress.ProgressBarIndicator
import com.hitomi.tilibrary.transfer.TransferConfig
import com.hitomi.tilibrary.transfer.Transferee
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.renmevel.showMsg
import com.vicpin.krealmextensions.queryFirst
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder

import java.io.Serializable
import java.util.ArrayList

import me.samlss.broccoli.Broccoli
import me.samlss.broccoli.BroccoliGradientDrawable
import me.samlss.broccoli.PlaceholderParameter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CommunityItemFragment : Fragment() {
    /**
     * Adapter bound to the list view in setTopicItem; every change to list is pushed to it with
     * setDataList.
     */
    private var tiopicAdapter: CommonRecyclerAdapter<TopicBean>? = null
    /**
     * Backing list for the feed. It is cleared when a first page loads, appended on later pages,
     * and edited in place by ad insertion, upload insertion, like/follow updates and removals. Row
     * positions index straight into it.
     */
    private var list: ArrayList<TopicBean> = ArrayList()
    /**
     * Tab index taken from the "position" argument. It selects the request type (pagePosition +
     * 1), which states are shown when logged out or empty, and whether this tab answers the
     * parent's broadcast calls.
     */
    var pagePosition = 0
    /**
     * Only read in onResume, where it decides whether the skeleton placeholder is shown. It is
     * cleared one second after the first visible resume.
     */
    private var isFirst = true
    private val appClient = YeZhuAppClient()
    /**
     * One-based page number for the next request. onRefresh resets it to 1, onLoadMore increments
     * it first, and a failed load-more on tabs 0 and 2–4 decrements it again.
     */
    private var current = 1
    /**
     * Last non-null error text given to setHeadViewInfo. It is reused when a later call passes
     * null.
     */
    private var errorMessageInfo: String? = null
    /**
     * Header inflated once in initHeadView and added to the list; setHeadViewInfo refills it on
     * every call.
     */
    private var headView: View? = null
    /**
     * Read in onCreateView. It is compared with topic and person user ids to tell the user's own
     * entries from other people's.
     */
    var currentUserId: Long = 0
    /**
     * Reloaded from the local database on every onResume. Its area code and village id go into the
     * topic request, and a null value is one condition for the missing-location panel.
     */
    var selectRoom: RoomBean? = null
    /**
     * Province, city and district lists for the picker are kept parallel by index. cityList[p]
     * holds the cities of province p, and areaList[p][c] holds the districts of city c in province
     * p.
     */
    private var provincesList: List<AreaResultBean.ProvincesBean> = ArrayList()
    private var cityList: java.util.ArrayList<java.util.ArrayList<AreaResultBean.CityBean>> = java.util.ArrayList()
    private var areaList: java.util.ArrayList<java.util.ArrayList<java.util.ArrayList<AreaResultBean.AreaBean>>> = java.util.ArrayList()
    /**
     * Area code chosen in the picker. It is used only when selectRoom has no area code, and a
     * non-null value stops the missing-location panel.
     */
    private var areaCode: String? = null
    private var closeAdPopupWindow: CloseAdPopupWindow? = null

    /**
     * Skeleton placeholder shown over the preload image until the first response arrives, whether
     * it succeeds or fails.
     */
    private var mBroccoli: Broccoli? = null
    var transferee: Transferee? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The tab number and the current user id are read here, before any request can run.
        val view = inflater.inflate(R.layout.activity_common, container, false)
        pagePosition = arguments?.getInt("position") ?: 0
        currentUserId = HaAccountManager.getManager().userId
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Image viewer used by the grid adapter created in setGvData.
        transferee = Transferee.getDefault(activity)
        mBroccoli = Broccoli()
        // Adds a gradient placeholder to the preload image. It animates from a translucent grey to
        // white over 1000 ms with a linear interpolator, and is shown in onResume on the first
        // visible resume.
        val placeholderView1 = view?.findViewById<ImageView>(R.id.include_preload_view_animation_iv)
        if (placeholderView1 != null) {
            mBroccoli?.addPlaceholder(PlaceholderParameter.Builder()
                    .setView(placeholderView1)
                    .setDrawable(BroccoliGradientDrawable(Color.parseColor("#30DDDDDD"),
                            Color.parseColor("#FFFFFF"),
                            0f,
                            1000,
                            LinearInterpolator()))
                    .build())
        }
        // The preload panel stays visible until a response handler in getTopicList hides it.
        view?.findViewById<RelativeLayout>(R.id.include_preload_view_rl)?.visibility = View.VISIBLE
        val placeholderView2 = view?.findViewById<ImageView>(R.id.include_preload_view_placeholder_iv)
        placeholderView2?.setImageResource(R.drawable.bg_preload_community)
        // initHeadView must run before setTopicItem, because setTopicItem adds headView as the
        // list header.
        initHeadView()
        setTopicItem()
        // The same button serves as refresh and as login. getTopicList relabels it for logged-out
        // users on tabs 1, 3 and 4, and this branch then sends them to the login screen.
        view?.findViewById<TextView>(R.id.iev_refresh_tv)?.setOnClickListener {
            if (HaAccountManager.getManager().isLogined()) {
                getTopicList()
            } else {
                ActivityHelper.goLoginActivity(activity)
            }
        }
        view?.findViewById<TextView>(R.id.iev_claim_room_tv)?.setOnClickListener {
            // Claiming a room needs a stored user record with an ID card number. Without one, a
            // dialog offers the real-name screen; otherwise the claim screen opens with null data.
            val userInfoBean = UserInfoBean().queryFirst(UserInfoQuery)
            if (userInfoBean == null || TextUtils.isEmpty(userInfoBean?.idCardNo)) {
                createALertDialog()
            } else {
                val bundle = Bundle()
                bundle.putSerializable("data", null)
                ActivityHelper.toClaimHouseActivity(activity, bundle)
            }
        }
        // Loads the area list if it is not cached yet, then opens the picker. A selection there
        // sets areaCode and reloads.
        view?.findViewById<TextView>(R.id.iev_add_location_tv)?.setOnClickListener {
            getChinaArealist()
        }
    }

    /**
     * Confirm opens the real-name verification screen; cancel does nothing.
     */
    fun createALertDialog() {
        val promptingDialog = PromptingDialog(activity, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                ActivityHelper.toRealNameAuthActivity(activity)
            }

            override fun cancel() {

            }
        })
        promptingDialog.setContent("实名认证后才可进行房屋认领，请进行实名认证")
        promptingDialog.setShowCancel(true)
        promptingDialog.setShowConfirm(true)
        promptingDialog.setConfirmText("去填写")//到这个可以设置任意字样
        promptingDialog.setCancelText("关闭")//到这个可以设置任意字样
        promptingDialog.show()
    }

    override fun onResume() {
        super.onResume()
        // The selected room is re-read on each resume so that a room claimed or changed on another
        // screen is used by the next request.
        selectRoom = RoomBean().queryFirst(OnResumeRoomQuery)
        // Only the visible tab loads on resume. The first time, it also shows the skeleton;
        // isFirst is cleared one second later through a Handler post.
        if (userVisibleHint) {
            if (isFirst) {
                mBroccoli?.show()
                getTopicList()
                Handler().postDelayed({
                    isFirst = false
                }, 1000)
            } else {
                getTopicList()
            }
        }
    }

    /**
     * Loads whenever the tab becomes visible. This can happen before the view exists, in which
     * case every view lookup in getTopicList is skipped by the null-safe calls.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            getTopicList()
        }
    }

    /**
     * True only on tabs 3 and 4, with a CommunityFragment parent, no selected room, no location
     * from the parent and no picked area code. Callers then show the panel that asks for a room
     * claim or an area.
     */
    private fun isShowClaimLocationInfo(): Boolean {
        if (pagePosition == 3 || pagePosition == 4) {
            if (parentFragment is CommunityFragment) {
                if (selectRoom == null) {
                    if ((parentFragment as CommunityFragment).getLocationResultBean() == null && areaCode == null) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Fetches page current for this tab and renders the result. The request is skipped for
     * logged-out users on tabs 1, 3 and 4, and the response is applied only if this tab was the
     * parent's current tab when the request was sent.
     */
    private fun getTopicList() {
        // The parent's current tab is captured before the request. Both handlers compare this
        // snapshot, not the parent's value at response time, with pagePosition.
        var currentPosition = 0
        if (parentFragment is CommunityFragment) {
            currentPosition = (parentFragment as CommunityFragment).getCurrentPosition()
        }
        if (!HaAccountManager.getManager().isLogined()) {
            // Logged-out users on tabs 1, 3 and 4 get a login prompt in the empty panel and no
            // request; tabs 0 and 2 still load.
            if (pagePosition > 2 || pagePosition == 1) {
                mBroccoli?.clearAllPlaceholders()
                view?.findViewById<RelativeLayout>(R.id.include_preload_view_rl)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.iev_tv)?.text = "该功能为社区业主提供交流\n如需使用请登录"
                view?.findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.VISIBLE
                view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.iev_claim_room_tv)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.iev_add_location_tv)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.iev_refresh_tv)?.setText("登录")
                return
            }
        }
        // Restores the refresh label, because the logged-out branch may have changed it to the
        // login label.
        view?.findViewById<TextView>(R.id.iev_refresh_tv)?.text = "立即刷新"
        var topicType = ""
        // Only tabs 2–4 filter by tag. The loop keeps the last checked tag's id; with no checked
        // tag, topicType stays empty.
        if (pagePosition == 2 || pagePosition == 3 || pagePosition == 4) {
            if (parentFragment is CommunityFragment) {
                val topicTags = (parentFragment as CommunityFragment).getTopicTags()
                if (topicTags != null && topicTags.isNotEmpty() && topicTags.size > 0) {
                    for (i in topicTags.indices) {
                        if (topicTags[i].isChecked) {
                            topicType = topicTags[i].tagId ?: ""
                        }
                    }
                }
            }
        }
        // Area code falls back from the room's code, to the picked code, to empty. Type is
        // pagePosition + 1 (tab 0 sends 1), page size is 10 and village id defaults to 0.
        val options = RequestOptions.getTopicListOptionRequestOptions(selectRoom?.areaCode
                ?: areaCode
                ?: "", pagePosition + 1, current, 10, topicType, HaAccountManager.getManager().userId, selectRoom?.villageId
                ?: 0L)
        appClient.getTopicList(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ topicResultBean ->
                    if (currentPosition == pagePosition) {
                        // Clears the skeleton and re-enables pull-to-refresh, which
                        // setHeadViewInfo may have disabled while the empty header was shown.
                        mBroccoli?.clearAllPlaceholders()
                        view?.findViewById<RelativeLayout>(R.id.include_preload_view_rl)?.visibility = View.GONE
                        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.setPullRefreshEnabled(true)
                        // Load-more is enabled only while pages > current. Example: with pages 3,
                        // current 1 enables it and current 3 disables it. A missing body or page
                        // count compares as 0, so it is disabled.
                        if (topicResultBean == null || topicResultBean?.body == null || topicResultBean?.body?.data == null || topicResultBean?.body?.data?.pages != current) {
                            if ((topicResultBean?.body?.data?.pages ?: 0) >= current) {
                                view?.findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingMoreEnabled(true)
                            } else {
                                view?.findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingMoreEnabled(false)
                            }
                        } else {
                            //已是最后一页
                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingMoreEnabled(false)
                        }
                        // The missing-location panel takes priority over any records in the
                        // response. Tab 3 offers both claim and add-area; tab 4 offers only claim.
                        if (isShowClaimLocationInfo()) {
                            view?.findViewById<TextView>(R.id.iev_tv)?.text = "哎呀,没有获取到您的位置,您可以:"
                            view?.findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_location)
                            view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                            if (pagePosition == 3) {
                                view?.findViewById<TextView>(R.id.iev_claim_room_tv)?.visibility = View.VISIBLE
                                view?.findViewById<TextView>(R.id.iev_add_location_tv)?.visibility = View.VISIBLE
                            } else if (pagePosition == 4) {
                                view?.findViewById<TextView>(R.id.iev_claim_room_tv)?.visibility = View.VISIBLE
                                view?.findViewById<TextView>(R.id.iev_add_location_tv)?.visibility = View.GONE
                            }
                        } else {
                            // Non-empty records: a first page replaces list, a later page appends
                            // to it, and the matching refresh or load-more completion is
                            // signalled.
                            if (topicResultBean != null && topicResultBean?.body != null && topicResultBean?.body?.data != null && topicResultBean?.body?.data?.records != null && topicResultBean?.body?.data?.records!!.isNotEmpty() && topicResultBean?.body?.data?.records!!.size > 0) {
                                view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.GONE
                                view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.VISIBLE
                                if (current == 1) {
                                    view?.findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                                    list.clear()
                                } else {
                                    view?.findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                                }
                                list.addAll(topicResultBean?.body?.data?.records!!)
                                // Tab 1 redraws the followed-people header on a first page, so the
                                // header's empty block is hidden now that list has records.
                                if (current == 1 && pagePosition == 1) {
                                    setHeadViewInfo(true, "", false)
                                }
                                tiopicAdapter?.setDataList(list)
                                // On the server's first page, pending uploads are inserted and a
                                // fresh ad list is requested with true. On later pages, cached ads
                                // are inserted, or the ads are requested with false when none are
                                // cached.
                                if (parentFragment is CommunityFragment) {
                                    if (topicResultBean?.body?.data?.current == 1) {
                                        if ((parentFragment as CommunityFragment).getUploadTopicList().size > 0) {
                                            insertUploadTopicData(pagePosition, null)
                                        }
                                        (parentFragment as CommunityFragment).getTopicAdList(true)
                                    } else {
                                        val topicAds = (parentFragment as CommunityFragment).getTopicAds()
                                        if (topicAds != null && topicAds.isNotEmpty() && topicAds.size > 0) {
                                            insertTopicAd(pagePosition)
                                        } else {
                                            (parentFragment as CommunityFragment).getTopicAdList(false)
                                        }
                                    }
                                }
                            } else {
                                // Empty records on the first page clear the list and adapter. The
                                // empty panel shown next depends on the tab.
                                if (current == 1) {
                                    view?.findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                                    list.clear()
                                    tiopicAdapter?.setDataList(list)
                                } else {
                                    view?.findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                                }
                                when (pagePosition) {
                                    0 -> {
                                        if (current == 1) {
                                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                                            view?.findViewById<TextView>(R.id.iev_tv)?.text = "还没有人发布过话题,点击右上角去发布!"
                                            view?.findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                                            view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                                            view?.findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                                            view?.findViewById<TextView>(R.id.iev_claim_room_tv)?.visibility = View.GONE
                                            view?.findViewById<TextView>(R.id.iev_add_location_tv)?.visibility = View.GONE
                                        } else {
                                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                                        }
                                    }
                                    // Tab 1 keeps the list visible even when empty, so its header
                                    // with suggested people stays on screen; the header's empty
                                    // block shows the follow hint instead.
                                    1 -> {
                                        if (current == 1) {
                                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                                        } else {
                                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                                        }
                                        view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.GONE
                                        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.VISIBLE
                                        setHeadViewInfo(true, "快去关注你感兴趣的人吧!", false)
                                    }
                                    2, 3, 4 -> {
                                        if (current == 1) {
                                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                                            view?.findViewById<TextView>(R.id.iev_tv)?.text = "还没有人发布过话题,点击右上角去发布!"
                                            view?.findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                                            view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                                            view?.findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                                            view?.findViewById<TextView>(R.id.iev_claim_room_tv)?.visibility = View.GONE
                                            view?.findViewById<TextView>(R.id.iev_add_location_tv)?.visibility = View.GONE
                                        } else {
                                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                                        }
                                    }
                                }

                            }
                        }
                    }
                }, { throwable ->
                    if (currentPosition == pagePosition) {
                        // The error path also only applies to the tab that was current when the
                        // request was sent. It clears the skeleton before choosing a panel.
                        mBroccoli?.clearAllPlaceholders()
                        view?.findViewById<RelativeLayout>(R.id.include_preload_view_rl)?.visibility = View.GONE
                        if (isShowClaimLocationInfo()) {
                            if (current == 1) {
                                view?.findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                            } else {
                                view?.findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                            }
                            view?.findViewById<TextView>(R.id.iev_tv)?.text = "哎呀,没有获取到您的位置,您可以:"
                            view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                            if (pagePosition == 3) {
                                view?.findViewById<TextView>(R.id.iev_claim_room_tv)?.visibility = View.VISIBLE
                                view?.findViewById<TextView>(R.id.iev_add_location_tv)?.visibility = View.VISIBLE
                                view?.findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_location)
                            } else if (pagePosition == 4) {
                                // On errors, tab 4 uses the community image; tab 3 uses the
                                // location image.
                                view?.findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_community)
                                view?.findViewById<TextView>(R.id.iev_claim_room_tv)?.visibility = View.VISIBLE
                                view?.findViewById<TextView>(R.id.iev_add_location_tv)?.visibility = View.GONE
                            }
                        } else {
                            when (pagePosition) {
                                // On tab 1 the error goes to the header with a refresh button, and
                                // the list stays visible under it.
                                1 -> {
                                    if (current == 1) {
                                        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                                    } else {
                                        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                                    }
                                    view?.findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                                    view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.VISIBLE
                                    setHeadViewInfo(true, throwable?.message ?: "加载失败", true)
                                }
                                0, 2, 3, 4 -> {
                                    if (current == 1) {
                                        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.refreshComplete()
                                        // On the first page, the throwable's message, or a default
                                        // text, fills the empty panel with a visible refresh
                                        // button.
                                        view?.findViewById<TextView>(R.id.iev_tv)?.text = throwable?.message
                                                ?: "数据异常，请稍后重试"
                                        view?.findViewById<ImageView>(R.id.iev_iv)?.setImageResource(R.mipmap.icon_empty_topic_data)
                                        view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                                        view?.findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.VISIBLE
                                        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                                        view?.findViewById<TextView>(R.id.iev_claim_room_tv)?.visibility = View.GONE
                                        view?.findViewById<TextView>(R.id.iev_add_location_tv)?.visibility = View.GONE
                                    } else {
                                        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.loadMoreComplete()
                                        showMsg(throwable?.message ?: "加载失败")
                                        // A failed load-more undoes the increment made in
                                        // onLoadMore, so the next load-more asks for the same page
                                        // again. Tab 1 does not undo it.
                                        current -= 1
                                    }
                                }
                            }
                        }
                    }
                })

    }

    /**
     * Splices the parent's cached ads into list when this tab is visible and is the one named.
     * Each pass inserts topicAds[0] at getInserPosition() and calls updateInserPosition(). The
     * loop ends only when topicAds is empty or the insertion position is no longer inside list.
     */
    fun insertTopicAd(position: Int) {
        if (userVisibleHint && position == pagePosition) {
            if (list != null && list.isNotEmpty() && list.size > 0) {
                if (parentFragment is CommunityFragment) {
                    val topicAds = (parentFragment as CommunityFragment).getTopicAds()
                    if (topicAds != null && topicAds.isNotEmpty() && topicAds.size > 0) {
                        while (topicAds.size > 0) {
                            val inserPosition = (parentFragment as CommunityFragment).getInserPosition()
                            if (list.size > inserPosition) {
                                list.add(inserPosition, topicAds[0])
                                (parentFragment as CommunityFragment).updateInserPosition()
                            } else {
                                break
                            }
                        }
                        tiopicAdapter?.setDataList(list)
                    }
                }
            }
        }
    }

    /**
     * Inflated with a null parent, so the header's root layout params are not applied until it is
     * added to the list.
     */
    private fun initHeadView() {
        headView = LayoutInflater.from(activity).inflate(R.layout.include_community_head_view, null)
    }

    /**
     * Redraws the header. isShowFlag shows or hides the followed-people strip, errorInfo fills the
     * empty block (null falls back to the last stored text), and isShowRefreshFlag toggles its
     * refresh button. Any exception is printed and ignored.
     */
    private fun setHeadViewInfo(isShowFlag: Boolean, errorInfo: String?, isShowRefreshFlag: Boolean) {
        try {
            val icdv_ll = headView?.findViewById<LinearLayout>(R.id.icdv_ll)
            val icdv_personal_ll = headView?.findViewById<LinearLayout>(R.id.icdv_personal_ll)
            val ichv_tv = headView?.findViewById<TextView>(R.id.ichv_tv)
            val ichv_empty_ll = headView?.findViewById<LinearLayout>(R.id.ichv_empty_ll)
            val ichv_empty_content_tv = headView?.findViewById<TextView>(R.id.ichv_empty_content_tv)
            val ichv_empty_refresh_tv = headView?.findViewById<TextView>(R.id.ichv_empty_refresh_tv)
            if (isShowRefreshFlag) {
                ichv_empty_refresh_tv?.visibility = View.VISIBLE
            } else {
                ichv_empty_refresh_tv?.visibility = View.GONE
            }
            // The listener is set again on every call. It reloads the current page.
            ichv_empty_refresh_tv?.setOnClickListener {
                getTopicList()
            }
            if (isShowFlag) {
                icdv_ll?.visibility = View.VISIBLE
                // The strip is rebuilt from scratch each time, so old rows are removed before the
                // parent's list is inflated again.
                icdv_personal_ll?.removeAllViews()
                if (parentFragment is CommunityFragment) {
                    val personalList = (parentFragment as CommunityFragment).getPersonalList()
                    if (personalList != null && personalList.isNotEmpty() && personalList.size > 0) {
                        for (i in personalList.indices) {
                            val inflate = View.inflate(activity, R.layout.item_personal, null)
                            val itemRl = inflate.findViewById<RelativeLayout>(R.id.item_personal_rl)
                            val itemIv = inflate.findViewById<ImageView>(R.id.item_personal_avatar_iv)
                            val itemNameTv = inflate.findViewById<TextView>(R.id.item_personal_name_tv)
                            val itemLikeTv = inflate.findViewById<TextView>(R.id.item_personal_like_tv)
                            val itemTagTv = inflate.findViewById<TextView>(R.id.item_personal_tag_tv)
                            GlideUtil.loadCircleImage(activity as Context, itemIv!!, personalList[i].headPicUrl
                                    ?: "")
                            itemRl?.setOnClickListener(HeadViewInfoClickListener)
                            ShapeUtil.setViewBackGround(itemRl, "#FFFFFF", "#F6F6F6", 0)
                            itemNameTv?.text = personalList[i].nickName ?: ""
                            // The tag shows "same village" if any region matches the room's
                            // village, since that match breaks at once. Otherwise it shows "same
                            // city" if any region matches the city. Otherwise it shows the
                            // province of the last region looped over. Example: regions [X in same
                            // city, Y in same village] give "same village".
                            if (personalList[i].regionList != null && personalList[i].regionList != null && personalList[i].regionList!!.isNotEmpty() && personalList[i].regionList!!.size > 0) {
                                var side = "未知"
                                var isSameCity = false
                                var isSameVillage = false
                                for (k in 0 until personalList[i].regionList!!.size) {
                                    side = personalList[i].regionList!![k].provinceDes ?: "未知"
                                    if (personalList[i].regionList!![k].villageId == selectRoom?.villageId) {
                                        isSameVillage = true
                                        break
                                    } else if (personalList[i].regionList!![k].cityCode == selectRoom?.cityCode) {
                                        isSameCity = true
                                    }
                                }
                                if (isSameVillage) {
                                    itemTagTv?.text = "同小区"
                                } else if (isSameCity) {
                                    itemTagTv?.text = "同城"
                                } else {
                                    itemTagTv?.text = side
                                }
                            } else {
                                itemTagTv?.text = "未知"
                            }
                            // The follow button's text, color and outline come from followFlag;
                            // the follow action itself is done by the parent's dialog, using this
                            // row's index.
                            if (personalList[i].followFlag) {
                                itemLikeTv?.text = "已关注"
                                itemLikeTv?.setTextColor(Color.parseColor("#5B83F7"))
                                itemLikeTv?.setBackgroundResource(R.drawable.bg_shape_5b83f7_hollow_10)
                            } else {
                                itemLikeTv?.text = "关注"
                                itemLikeTv?.setTextColor(Color.parseColor("#FFFFFF"))
                                itemLikeTv?.setBackgroundResource(R.drawable.bg_shape_5b83f7_solid_10)
                            }

                            // The index is copied into a val so each click listener keeps its own
                            // row.
                            val index = i
                            itemIv?.setOnClickListener {
                                val bundle = Bundle()
                                bundle.putLong("userId", personalList[index].userId)
                                bundle.putString("nickName", personalList[index].nickName)
                                bundle.putString("headPicUrl", personalList[index].headPicUrl)
                                if (personalList[index].userId == currentUserId) {
                                    bundle.putBoolean("isShowCustomTitle", false)
                                }
                                ActivityHelper.toUserDetailActivity(activity, bundle)
                            }
                            itemLikeTv?.setOnClickListener {
                                (parentFragment as CommunityFragment).createFollowALertDialog(index)
                            }

                            icdv_personal_ll?.addView(inflate)
                        }
                        ichv_tv?.visibility = View.VISIBLE
                        ichv_tv?.setOnClickListener {
                            (parentFragment as CommunityFragment).getUnFollowList(true)
                        }
                        ichv_tv?.let {
                            ShapeUtil.setViewBackGround(it, "#F6F6F6", "#E1E1E1", DisplayUtils.dp2px(getContext(), 15f))
                        }
                        // With people shown, the empty block wraps its content. Pull-to-refresh is
                        // turned off while the block is visible and turned back on by the next
                        // successful load.
                        if (list != null && list.isNotEmpty() && list.size > 0) {
                            ichv_empty_ll?.visibility = View.GONE
                        } else {
                            val relativeParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            ichv_empty_ll?.layoutParams = relativeParams
                            ichv_empty_ll?.visibility = View.VISIBLE
                            ichv_empty_content_tv?.text = errorInfo ?: errorMessageInfo ?: ""
                            if (errorInfo != null) {
                                errorMessageInfo = errorInfo
                            }
                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.setPullRefreshEnabled(false)
                            return
                        }
                        return
                    }
                    // Without people to show, the empty block is given half the screen height, and
                    // the parent is asked for its unfollowed-person list.
                    if (list != null && list.isNotEmpty() && list.size > 0) {
                        ichv_empty_ll?.visibility = View.GONE
                    } else {
                        val height = ScreenUtil.getInstance(activity).getScreenHeight() / 2
                        val relativeParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                        ichv_empty_ll?.layoutParams = relativeParams
                        ichv_empty_ll?.visibility = View.VISIBLE
                        ichv_empty_content_tv?.text = errorInfo ?: errorMessageInfo ?: ""
                        if (errorInfo != null) {
                            errorMessageInfo = errorInfo
                        }
                        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.setPullRefreshEnabled(false)
                    }
                    (parentFragment as CommunityFragment).getUnFollowList(true)
                }
            } else {
                // Hiding the strip leaves the rest of the header unchanged.
                icdv_ll?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets up the list: screen width minus 10 dp is given to the row adapter for sizing, image
     * loading is paused while scrolling, paging is wired to current, and headView is added as the
     * header.
     */
    fun setTopicItem() {
        val screenWidth = ScreenUtil.getInstance(activity).getScreenWidth()
        val width = screenWidth - DisplayUtils.dp2px(activity, 10f)
        XRecyclerViewUtil.setXRecyclerViewAttribute(view?.findViewById<XRecyclerView>(R.id.common_xrv), 1, true, true, 44)
        tiopicAdapter = TopicItemAdapter(this, width, activity as Context)
        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.adapter = tiopicAdapter
        tiopicAdapter?.setDataList(list)
        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    // Glide requests resume only when scrolling stops, so images do not load
                    // during flings.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(activity).resumeRequests()
                    } else {
                        Glide.with(activity).pauseRequests()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.setLoadingListener(object : XRecyclerView.LoadingListener {
            // current is incremented before the request. A failure on tabs 0 and 2–4 decrements it
            // again.
            override fun onLoadMore() {
                current += 1
                getTopicList()
            }

            override fun onRefresh() {
                current = 1
                getTopicList()
                // On tab 1, a pull-refresh also refreshes the parent's list of people to follow.
                if (pagePosition == 1 && parentFragment is CommunityFragment) {
                    (parentFragment as CommunityFragment).getUnFollowList(true)
                }
            }
        })
        view?.findViewById<XRecyclerView>(R.id.common_xrv)?.addHeaderView(headView)
    }

    /**
     * Binds the click handlers of one row. position indexes list directly, and entries marked with
     * topicType -1 or topicId "-1" are excluded from the normal actions.
     */
    fun setTopicListener(viewHolder: CommonRecyclerViewHolder, t: TopicBean?, position: Int) {
        viewHolder.setOnClickListener(R.id.bti_ll, View.OnClickListener {
            // Opens detail only when the entry is not marked by topicId "-1" or topicType -1.
            if (t?.topicId != "-1" && t?.topicType != -1) {
                val bundle = Bundle()
                bundle.putSerializable("data", t as Serializable?)
                ActivityHelper.toTopicDetailActivity(activity, bundle)
            }
        })
        viewHolder.setOnClickListener(R.id.bti_avatar_iv, View.OnClickListener {
            // Because && binds before ||, this reads t == null || (type != 1 && type != -1).
            // Avatars of type 1 and -1 entries do nothing.
            if (t == null || t?.topicType != 1 && t?.topicType != -1) {
                if (!HaAccountManager.getManager().isLogined()) {
                    ActivityHelper.goLoginActivity(activity)
                } else {
                    val bundle = Bundle()
                    bundle.putLong("userId", t?.userId ?: 0)
                    bundle.putString("nickName", t?.nickName)
                    bundle.putString("headPicUrl", t?.headPicUrl)
                    if (t?.userId == currentUserId) {
                        bundle.putBoolean("isShowCustomTitle", false)
                    }
                    ActivityHelper.toUserDetailActivity(activity, bundle)
                }
            }
        })
        viewHolder.setOnClickListener(R.id.bti_like_tv, View.OnClickListener {
            // For the user's own topics, the button acts on topicStatus. For others it goes
            // through the follow dialog. For type -1 entries it opens the close popup.
            if (t?.topicType != -1) {
                if (t?.userId == currentUserId) {
                    when (t?.topicStatus) {
                        // Status 2 or 3: the topic is sent again through the parent and marked as
                        // status 1 in the local list at once.
                        2, 3 -> {
                            if (parentFragment is CommunityFragment) {
                                (parentFragment as CommunityFragment).commitTopicData(t)
                                list[position].topicStatus = 1
                                tiopicAdapter?.setDataList(list)
                            }
                        }
                        // Status 4: the entry leaves the list and the parent's upload store (by
                        // uuid), the empty panel is shown if nothing is left, and the publish
                        // screen opens with the tags and this topic for editing.
                        4 -> {
                            if (parentFragment is CommunityFragment) {
                                list.removeAt(position)
                                tiopicAdapter?.setDataList(list)
                                if (list == null || !list.isNotEmpty() || (list != null && list.size <= 0)) {
                                    view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.VISIBLE
                                    view?.findViewById<TextView>(R.id.iev_refresh_tv)?.visibility = View.GONE
                                    view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.GONE
                                }
                                (parentFragment as CommunityFragment).removeUploadTopicData(t?.uuid ?: "")
                                val topicTags = (parentFragment as CommunityFragment).getTopicTags()
                                val bundle = Bundle()
                                bundle.putSerializable("data", topicTags as Serializable?)
                                bundle.putSerializable("topicBean", t as Serializable?)
                                ActivityHelper.toTopicPublishActivity(activity, bundle)
                            }
                        }
                    }
                } else {
                    createFollowALertDialog(t, position)
                }
            } else {
                val tvAddLocation = viewHolder.getView<TextView>(R.id.bti_like_tv)
                closeAdAlert(position, tvAddLocation)

            }
        })
        viewHolder.setOnClickListener(R.id.bti_type_tv, View.OnClickListener {
            if (parentFragment is CommunityFragment) {
                if (!TextUtils.isEmpty(t?.tagId)) {
                    // Tabs 0 and 1 send normal topics (type 0) to tab 2's tag filter; tabs 2–4
                    // apply the tag to their own tab.
                    when (pagePosition) {
                        1, 0 -> {
                            if (t?.topicType == 0) {
                                (parentFragment as CommunityFragment).resetTopicTags(2, t?.tagId?.toString()
                                        ?: "")
                            }
                        }
                        2, 3, 4 -> {
                            (parentFragment as CommunityFragment).resetTopicTags(pagePosition, t?.tagId?.toString()
                                    ?: "")
                        }
                    }
                }
            }

        })
        viewHolder.setOnClickListener(R.id.bti_praise_iv, View.OnClickListener {
            if (t?.topicId != "-1") {
                like(t, position)
            }
        })
        viewHolder.setOnClickListener(R.id.bti_comment_tv, View.OnClickListener {
            if (t?.topicId != "-1") {
                val bundle = Bundle()
                bundle.putBoolean("isNotifyIme", true)
                if (t != null) {
                    bundle.putSerializable("data", t as Serializable?)
                }
                ActivityHelper.toCommentDetailActivity(activity, bundle)
            }
        })
        viewHolder.setOnClickListener(R.id.bti_share_iv, View.OnClickListener {
            // Throws if the row has no topic.
            ShareView(activity as Context, t!!).initView()
        })
    }

    /**
     * Fills a row's image grid. The viewer config is bound to the grid items, and a touch listener
     * and an adapter get the row width. The grid is hidden when there are no images.
     */
    fun setGvData(width: Int, viewHolder: CommonRecyclerViewHolder, topicBean: TopicBean?, position: Int) {
        if (topicBean != null) {
            val gv = viewHolder.getView<GridView>(R.id.bti_gv)
            val build = TransferConfig.build()
                    .setSourceImageList(topicBean.imgUrlList)
                    .setProgressIndicator(ProgressBarIndicator())
                    .setIndexIndicator(NumberIndexIndicator())
                    .setJustLoadHitImage(true)
                    .bindListView(gv, R.id.iv)
            val gridTouchListener = gv?.let { GvDataTouchListener(topicBean, width, it, viewHolder, this) }
            gv?.setOnTouchListener(gridTouchListener)
            val gridImageAdapter = GvDataImageAdapter(topicBean, width, activity as Context, R.layout.item_image, build, viewHolder, this)
            gv?.adapter = gridImageAdapter
            gridImageAdapter.setDataList(topicBean.imgUrlList)
            if (topicBean.imgUrlList != null && topicBean.imgUrlList!!.isNotEmpty() && topicBean.imgUrlList!!.size > 0) {
                gv?.visibility = View.VISIBLE
                // Column count by image count: 1 gives 1, 2 or 4 give 2, and every other count
                // gives 3. Example: 4 images form a 2×2 grid, and 5 images wrap over two rows of
                // 3.
                val num = when (topicBean.imgUrlList?.size) {
                    1 -> {
                        1
                    }
                    2, 4 -> {
                        2
                    }
                    else -> {
                        3
                    }
                }
                gv?.numColumns = num
                // Spacing: up to 3 images give 8 dp, 4–6 give 11 dp (3 is already taken by the
                // first range), and 7 or more give 19 dp.
                val verticalSpace = if (topicBean.imgUrlList?.size ?: 0 in 0..3) {
                    DisplayUtils.dp2px(activity, 8f)
                } else if (topicBean.imgUrlList?.size ?: 0 in 3..6) {
                    DisplayUtils.dp2px(activity, 11f)
                } else {
                    DisplayUtils.dp2px(activity, 19f)
                }
                ListViewUtil.setGridViewHeightBasedOnChildren2(gv, 3, verticalSpace)
            } else {
                gv?.visibility = View.GONE
            }
        }
    }

    /**
     * Toggles the like on a topic. A logged-out user goes to login. The phone vibrates for 100 ms
     * only when liking, and the row is updated only after the server replies "true".
     */
    private fun like(t: TopicBean?, position: Int) {
        if (!HaAccountManager.getManager().isLogined()) {
            ActivityHelper.goLoginActivity(activity)
            return
        }
        if (t != null && !t.favoriteFlag) {
            VibratorUtil.vibrate(activity, 100)
        }
        val options = RequestOptions.topicLikeRequestOptions(!(t?.favoriteFlag ?: false), t?.topicId
                ?: "",
                "1", HaAccountManager.getManager().userId, t?.userId)
        appClient.topicLike(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ commonBean ->
                    if (commonBean?.body?.data == "true") {
                        if (t == null || !t.favoriteFlag) {
                            val arrayOf = arrayOf("谢谢你的赞", "给你比个心", "感谢支持")
                            showMsg(arrayOf[java.util.Random().nextInt(3)])
                        }
                        // The count moves against the old flag. Example: flag false with total 5
                        // becomes true with 6; flag true with 5 becomes false with 4; a null topic
                        // sets 0.
                        list[position].favoriteTotal = if (t?.favoriteFlag == true) (t?.favoriteTotal
                                ?: 0) - 1 else if (t != null) t.favoriteTotal + 1 else 0
                        list[position].favoriteFlag = !(t?.favoriteFlag == true)
                        tiopicAdapter?.setDataList(list)
                    } else {
                        showMsg("操作失败")
                    }
                }, { throwable ->
                    showMsg(throwable?.message ?: "操作失败")
                })
    }

    /**
     * Asks for confirmation only when unfollowing. Following goes straight to follow.
     */
    fun createFollowALertDialog(t: TopicBean?, position: Int) {
        if (t != null && t.followFlag) {
            val promptingDialog = PromptingDialog(activity, object : PromptingDialog.PromptingOnClickListener {
                override fun confirm() {
                    follow(t, position)
                }

                override fun cancel() {

                }
            })
            promptingDialog.setContentText("确定不再关注该用户？")
            promptingDialog.setShowCancel(true)
            promptingDialog.setShowConfirm(true)
            promptingDialog.setConfirmText("确定")//到这个可以设置任意字样
            promptingDialog.setCancelText("取消")//到这个可以设置任意字样
            promptingDialog.show()
        } else {
            follow(t, position)
        }
    }

    /**
     * Toggles following for the topic's author. A logged-out user goes to login first.
     */
    private fun follow(t: TopicBean?, position: Int) {
        if (!HaAccountManager.getManager().isLogined()) {
            ActivityHelper.goLoginActivity(activity)
            return
        }
        val options = RequestOptions.followRequestOptions(!(t?.followFlag == true), t?.userId
                ?: 0,
                HaAccountManager.getManager().userId)
        appClient.follow(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ commonBean ->
                    if (commonBean?.body?.data == "true") {
                        if (t == null || !t.followFlag) {
                            showMsg("感谢关注")
                        }
                        val userId = t?.userId
                        // Every entry in list by the same author gets the new flag. Example: if
                        // three loaded topics share the author's userId, all three switch
                        // together.
                        val isFollow = !(t?.followFlag ?: false)
                        for (i in list.indices) {
                            if (list[i].userId == userId) {
                                list[i].followFlag = isFollow
                            }
                        }
                        tiopicAdapter?.setDataList(list)
                        tiopicAdapter?.notifyDataSetChanged()
                    } else {
                        showMsg("操作失败")
                    }
                }, { throwable ->
                    showMsg(throwable?.message ?: "操作失败")
                })
    }

    /**
     * Parent call that reloads page 1 for the visible tab named by position; other tabs ignore it.
     */
    fun updateArguments(position: Int) {
        if (userVisibleHint && position == pagePosition) {
            current = 1
            getTopicList()
        }
    }

    /**
     * Only tab 2 takes pending uploads. Entries with topicId "-1" are removed, topicBean is
     * prepended unless the first entry already has its uuid, then each pending upload is
     * prepended, and the list is shown if it was hidden.
     */
    fun insertUploadTopicData(position: Int, topicBean: TopicBean?) {
        if (parentFragment is CommunityFragment && userVisibleHint && position == pagePosition) {
            when (position) {
                2 -> {
                    val topicList = ArrayList<TopicBean>()
                    if (list != null && list.isNotEmpty() && list.size > 0) {
                        for (i in list.indices) {
                            if (list[i].topicId == "-1") {
                                topicList.add(list[i])
                            }
                        }
                    }
                    if (topicList != null && topicList.isNotEmpty() && topicList.size > 0) {
                        for (i in topicList.indices) {
                            list.remove(topicList[i])
                        }
                    }
                    val uploadTopicList = (parentFragment as CommunityFragment).getUploadTopicList()
                    if (topicBean != null) {
                        if (list != null && list.isNotEmpty()) {
                            if (list.size > 0) {
                                if (list[0].uuid != topicBean.uuid) {
                                    list.add(0, topicBean)
                                }
                            } else {
                                list.add(0, topicBean)
                            }
                        } else {
                            list.add(0, topicBean)
                        }
                        if (view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility == View.GONE) {
                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.VISIBLE
                            view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.GONE
                        }
                    }
                    if (uploadTopicList != null && uploadTopicList.isNotEmpty() && uploadTopicList.size > 0) {
                        for (i in uploadTopicList.indices) {
                            // add(0) in forward order reverses the parent's list. Example: uploads
                            // [A, B] leave list starting B, A.
                            list.add(0, uploadTopicList[i])
                        }
                        if (view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility == View.GONE) {
                            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.visibility = View.VISIBLE
                            view?.findViewById<LinearLayout>(R.id.iev_ll)?.visibility = View.GONE
                        }
                    }
                    tiopicAdapter?.setDataList(list)
                }
            }
        }
    }

    /**
     * Redraws the header with no new error text, so the last stored message is reused.
     */
    fun updateHeadViewInfo(isShowFlag: Boolean) {
        setHeadViewInfo(isShowFlag, null, false)
    }

    /**
     * Scrolls the list to the top when this tab is visible and the position matches.
     */
    fun scrollToStart(position: Int) {
        if (userVisibleHint && position == pagePosition) {
            view?.findViewById<XRecyclerView>(R.id.common_xrv)?.smoothScrollToPosition(0)
        }
    }

    /**
     * An ad topic's imgUrls reads "image;link": the click opens the link, titled with its nickname.
     */
    fun onAdClick(imageUrls: ArrayList<String>, topic: TopicBean?) {
        // Does nothing when there is no second element to use as the page address.
        if (imageUrls.size < 2) return
        val bundle = Bundle()
        bundle.putString(Contants.ENUM_PAGE_TITLE, topic?.nickName)
        bundle.putString(Contants.ENUM_PAGE_URL, imageUrls[1])
        ActivityHelper.goCommmonWebViewActivity(activity as Context, bundle)
    }

    /**
     * Three-wheel picker over provincesList, cityList and areaList. Its selection sets areaCode,
     * passes the city code to the parent and reloads.
     */
    private fun showPickerView() { //条件选择器
        val pvOptions = OptionsPickerBuilder(activity, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                var province = ""
                var city = ""
                var area = ""
                var cityCode = ""
                var areaCode = ""
                // Each level is read only when that level's list is non-empty. An empty level
                // leaves its name or code empty instead of indexing out of range.
                if (provincesList.size > 0) {
                    //返回的分别是三个级别的选中位置
                    province = provincesList[options1].areaName ?: ""
                }
                if (cityList.size > 0 && cityList[options1].size > 0) {
                    city = cityList[options1][option2].areaName ?: ""
                }
                cityCode = if (cityList.size > 0 && cityList[options1].size > 0) {
                    cityList[options1][option2].areaCode ?: ""
                } else {
                    ""
                }
                if (areaList.size > 0 && areaList[options1].size > 0 && areaList[options1][option2].size > 0) {
                    area = areaList[options1][option2][options3].areaName ?: ""
                }
                areaCode = if (areaList.size > 0 && areaList[options1].size > 0 && areaList[options1][option2].size > 0) {
                    areaList[options1][option2][options3].areaCode ?: ""
                } else {
                    ""
                }

                // The local val areaCode shadows the field, so the field is set through the
                // labelled this.
                this@CommunityItemFragment.areaCode = areaCode
                (parentFragment as CommunityFragment).setCityCode(cityCode)
                getTopicList()
            }
        })
                .setTitleText("")
                .setTitleBgColor(Color.parseColor("#FFFFFF"))
                .setTitleColor(Color.parseColor("#FFFFFF"))
                .setSubmitColor(Color.parseColor("#5B83F7"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
                .setDividerColor(Color.parseColor("#F6F6F6"))//设置分割线的颜色
                .setTextColorCenter(Color.parseColor("#1B1B1B"))//设置选中项的颜色
                .setContentTextSize(20)
                .build<Any>()
        //联动数据，不添加联动数据只有省级
        pvOptions.setPicker(provincesList, cityList as List<List<Any>>, areaList as List<List<List<Any>>>)
        pvOptions.show()
    }

    /**
     * The area lists are fetched once. When areaList is already filled, the picker opens directly.
     */
    fun getChinaArealist() {
        if (areaList != null && areaList.isNotEmpty()) {
            showPickerView()
            return
        }
        appClient.getChinaArealist()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ areaResultBean ->
                    if (areaResultBean?.body != null) {
                        setChinaAreaData(areaResultBean?.body?.data!!)
                    }
                }, { throwable ->
                    showMsg(throwable?.message ?: "")
                })

    }

    /**
     * Builds the parallel city and district lists from the server tree, then opens the picker.
     * Example: a province with cities C1 (districts D1, D2) and C2 (none) adds [C1, C2] to
     * cityList and [[D1, D2], [unknown]] to areaList.
     */
    private fun setChinaAreaData(list: java.util.ArrayList<AreaResultBean.ProvincesBean>?) {
        if (list != null) {
            provincesList = list
            for (i in 0 until list.size) {//遍历省份
                val cityList = ArrayList<AreaResultBean.CityBean>()//该省的城市列表（第二级）
                val district_AreaList = ArrayList<ArrayList<AreaResultBean.AreaBean>>()//该省的所有地区列表（第三级）

                // Throws if a province has no city list.
                for (c in 0 until (list[i].chinaAreaInfoList?.size!!)) {//遍历该省份的所有城市
                    val cityName = list[i].chinaAreaInfoList!![c]
                    cityList.add(cityName)//添加城市
                    val cityAreaList = ArrayList<AreaResultBean.AreaBean>()//该城市的所有地区列表

                    //如果无地区数据，添加一个占位项
                    if (list[i].chinaAreaInfoList!![c].chinaAreaInfoList == null || (list[i].chinaAreaInfoList!![c].chinaAreaInfoList?.isEmpty() == true)) {
                        // The placeholder has no area code, so choosing it gives the picker an
                        // empty code.
                        val city_cityArea = AreaResultBean.AreaBean()
                        city_cityArea.areaName = "未知"
                        cityAreaList.add(city_cityArea)
                    } else {
                        for (d in 0 until (list[i].chinaAreaInfoList!![c].chinaAreaInfoList?.size!!)) {//该城市对应地区所有数据
                            val city_cityArea = list[i].chinaAreaInfoList!![c].chinaAreaInfoList!![d]
                            cityAreaList.add(city_cityArea)//添加该城市所有地区数据
                        }
                    }
                    district_AreaList.add(cityAreaList)//添加该省所有地区数据
                }
                // Appends to the field lists; getChinaArealist calls this only when areaList is
                // still empty.
                this.cityList.add(cityList)
                this.areaList.add(district_AreaList)
            }
            showPickerView()
        }
    }

    /**
     * Shows the close popup anchored to the row's button, offset 20 px down. Any item click
     * removes the entry at index from list.
     */
    private fun closeAdAlert(index: Int, view: View) {
        closeAdPopupWindow = CloseAdPopupWindow(activity as Context, object : CloseAdPopupWindow.CloseAdPopupWindowListener {
            override fun onItemClick(position: Int) {
                list.removeAt(index)
                tiopicAdapter?.setDataList(list)
            }

            override fun dismiss() {

            }
        })
        closeAdPopupWindow?.showPopupWindow(view, 0, 20)
    }

    companion object {
        private val TAG = CommunityItemFragment::class.java.simpleName
        /**
         * 新建实例
         */
        fun newInstance(position: Int): CommunityItemFragment {
            val fragment = CommunityItemFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }
}
