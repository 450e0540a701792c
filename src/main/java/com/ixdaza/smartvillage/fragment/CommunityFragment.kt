/*
 * Runs the community tab screen: a five-page pager of child CommunityItemFragment pages, a
 * horizontal strip of topic tags for pages 2 to 4, a list of recommended users, interleaved ads
 * and the background publishing of new topics. Tag, user and ad lists load over Rx on io and are
 * handled on the main thread, then pushed into every child page through its update and insert
 * methods. MainActivity can hand over a pending page and tag, and each consumer clears it with
 * selectCommunity("-1", -1). New topics arrive as EventBus events, have their images uploaded one
 * at a time, and are then published, with a status code recorded on the topic.
 */
package com.ixdaza.smartvillage.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.activity.MainActivity
import com.ixdaza.smartvillage.adapter.CommonPageAdapter
import com.ixdaza.smartvillage.bean.LocationResultBean
import com.ixdaza.smartvillage.bean.PersonBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.bean.TopicTagBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.FileUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.ScreenUtil
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.widget.LazyViewPager
import com.ixdaza.smartvillage.widget.MyIndicator
import com.renmevel.showMsg
import com.vicpin.krealmextensions.queryFirst

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import java.io.File

import kotlinx.android.synthetic.main.fragment_community.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CommunityFragment : Fragment(), View.OnClickListener {

    /**
     * Read from the account manager in initData and used by getUnFollowList as the user for the
     * recommendation request.
     */
    private var currentUserId: Long = 0
    private var tabs = ArrayList<String>()
    private var pageAdapter: CommonPageAdapter? = null
    private var cityCode: String? = null
    private var locationResultBean: LocationResultBean?= null
    /**
     * Once getTopicTag succeeds, index 0 holds the entry it prepends and the server tags follow.
     * Selection is the isChecked flag on each entry, and the code resets all flags before setting
     * one.
     */
    private var topicTags = ArrayList<TopicTagBean>()
    /**
     * Running width of the tag strip after each tag was added, parallel to topicTags by index;
     * setTopicTag rebuilds it.
     */
    private var topicTagsPosition = ArrayList<Int>()
    /**
     * Number of ads already handed out on the current page; getInserPosition turns it into a list
     * slot.
     */
    private var inserPosition = 0
    private var personalList = ArrayList<PersonBean>()
    private val appClient = YeZhuAppClient()
    /**
     * Last ad page number the server reported; the next ad request asks for this plus one, and a
     * value of 0 makes it ask for page 1.
     */
    private var currentPage = 0
    private var topicAdList = ArrayList<TopicBean>()
    /**
     * Set by resetTopicTags so the next onPageSelected keeps the tag it chose instead of applying
     * the activity's pending tag or the default.
     */
    private var isResetTopicTag = false
    /**
     * Holds each submitted topic until it publishes with status 0. Failed topics stay here, with
     * their status, and are returned by getUploadTopicList.
     */
    private var uploadTopicList = ArrayList<TopicBean>()
    /**
     * The list the image upload chain looks topics up in by uuid. It is cleared whenever
     * uploadTopicList becomes empty.
     */
    private var tempUploadTopicList = ArrayList<TopicBean>()

    companion object {
        private val TAG = CommunityFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so getTopicData receives posted TopicBean
        // events for the whole life of the fragment.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag request is asynchronous. initData must run before getUnFollowList because it
        // sets currentUserId, which the recommendation request uses.
        getTopicTag(false)
        initData()
        getUnFollowList(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // In MainActivity, a page position of -1 and a tag id of "-1" mean nothing is pending.
            // If the pending page is already showing, the pending tag is applied here and the
            // strip is rebuilt with a data refresh. If not, the pager is switched, and
            // onPageSelected then applies the tag.
            Handler().postDelayed({
                if (activity is MainActivity) {
                    val position = (activity as MainActivity).communitySelectPagePosition
                    if (position != -1) {
                        val currentItem = community_lvp?.currentItem
                        if (currentItem != null) {
                            if (position == currentItem) {
                                val selectTagId = (activity as MainActivity).selectTagId
                                if (selectTagId != "-1") {
                                    if (topicTags.isNotEmpty() && topicTags.size > 0) {
                                        for (index in 0 until topicTags.size) {
                                            topicTags[index].isChecked = false
                                            if (topicTags[index].tagId == selectTagId) {
                                                topicTags[index].isChecked = true
                                            }
                                        }
                                        (activity as MainActivity).selectCommunity("-1", -1)
                                        // Called with true, so every child page also gets
                                        // updateArguments for the current page.
                                        setTopicTag(true)
                                    }
                                }
                            } else {
                                community_lvp?.setCurrentItem(position)
                            }
                        }

                    }
                }
            }, 50)
        }
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            // A tap on the title asks every child page to scroll back to the start, passing the
            // index of the visible page.
            R.id.community_title_tv -> {
                if (pageAdapter != null && pageAdapter!!.count > 0) {
                    for (index in 0 until pageAdapter!!.count) {
                        val fragment = pageAdapter?.getItem(index) as CommunityItemFragment
                        fragment.scrollToStart(community_lvp?.currentItem ?: 0)
                    }
                }
            }
            R.id.community_publish_iv -> {
                // Publishing needs three things in turn: a logged-in account, a stored RoomBean
                // that is checked and has roomStatus 3, and a loaded tag list. Each missing one
                // stops the tap early.
                if (!HaAccountManager.manager.isLogined()) {
                    ActivityHelper.goLoginActivity(requireActivity())
                    return
                }
                val roombookingBean = RoomBean().queryFirst {
                    equalTo("isChecked", true)
                    equalTo("roomStatus", 3)
                }
                if (roombookingBean == null) {
                    showMsg("请先认领房屋")
                    return
                }
                // A size below 2 means only the prepended entry is present, or nothing at all. The
                // tags are fetched again and the user has to tap once more.
                if (topicTags.size < 2) {
                    getTopicTag(false)
                    return
                }
                val bundle = Bundle()
                // The whole tag list, including the prepended entry, is passed to the publish
                // screen as a Serializable extra.
                bundle.putSerializable("data", topicTags)
                ActivityHelper.toTopicPublishActivity(requireActivity(), bundle)

            }

        }
    }

    /**
     * Caches the activity's location result, wires the two click targets, then builds the
     * indicator before the listeners and the pager, so the pager adapter gets its page count from
     * the filled tabs list.
     */
    fun initData() {
        if (activity is MainActivity) {
            locationResultBean = (activity as MainActivity).getLocationResult()
        }
        currentUserId = HaAccountManager.manager.userId
        community_title_tv?.setOnClickListener(this)
        community_publish_iv?.setOnClickListener(this)
        initIndicator()
        setListener()
        initView()
    }

    fun initIndicator() {
        // The five fixed tab titles. Index 1 is the page that shows the head view of recommended
        // users, and indexes 2, 3 and 4 show the tag strip and use ad area ids 1, 2 and 3.
        tabs.clear()
        tabs.add("热门")
        tabs.add("关注")
        tabs.add("全国")
        tabs.add("同城")
        tabs.add("同小区")
        community_indicator?.setIndicatorItems(tabs)
        // Simulates a click on the first indicator item, so the first tab starts out selected.
        community_indicator?.getItem(0)?.performClick()
    }

    fun initView() {
        // One child page per tab title, so the page indexes used throughout this class match the
        // tabs list.
        pageAdapter = CommonPageAdapter(childFragmentManager, tabs.size, "community")
        community_lvp?.adapter = pageAdapter
        community_lvp?.currentItem = 0
        community_lvp?.offscreenPageLimit = 1
        // After 100 ms the pager jumps to the page the activity asks for, unless that page is 0.
        Handler().postDelayed({
            if (activity is MainActivity) {
                val position = (activity as MainActivity).communitySelectPagePosition
                if (position != 0) {
                    community_lvp?.currentItem = position
                }

            }
        }, 100)
    }

    fun setListener() {
        community_indicator?.setOnSelectedListener(object : MyIndicator.OnSelectedListener {
            override fun onSelected(index: Int) {
                // Indicator taps drive the pager, and the pager's scroll and selection events
                // drive the indicator back, which keeps the two in step.
                community_lvp?.setCurrentItem(index)
            }
        })
        community_lvp?.setOnPageChangeListener(object : LazyViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                community_indicator?.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                // A page change resets ad paging, so ads for the new page begin at the first slot
                // and request page 1.
                currentPage = 0
                inserPosition = 0
                topicAdList.clear()
                val fragment = pageAdapter?.getItem(position) as CommunityItemFragment
                // Only the child at page 1 is told to show the recommended-users head view.
                fragment.updateHeadViewInfo(position == 1)
                when(position) {
                    // Pages 0 and 1 hide the tag strip and put the selection back on index 0,
                    // without rebuilding the strip.
                    0,1 -> {
                        community_hsv?.visibility = View.GONE
                        if (topicTags.isNotEmpty() && topicTags.size > 0) {
                            for (index in 0 until topicTags.size) {
                                topicTags[index].isChecked = false
                            }
                            topicTags[0].isChecked = true
                        }
                    }
                    2,3,4 -> {
                        community_hsv?.visibility = View.VISIBLE
                        community_hsv?.smoothScrollTo(0, 0)
                        // Unless resetTopicTags already picked a tag, the activity's pending tag
                        // is applied and cleared, or the selection falls back to index 0. If the
                        // tags have not loaded yet, they are fetched with isSetData true, which
                        // applies the selection when the reply arrives.
                        if (!isResetTopicTag) {
                            if (activity is MainActivity) {
                                if (topicTags.isNotEmpty()) {
                                    if (topicTags.size > 0) {
                                        val selectTagId = (activity as MainActivity).selectTagId
                                        if (selectTagId != "-1") {
                                            for (index in 0 until topicTags.size) {
                                                topicTags[index].isChecked = selectTagId == topicTags[index].tagId
                                            }
                                            (activity as MainActivity).selectCommunity("-1", -1)
                                        } else {
                                            for (index in 0 until topicTags.size) {
                                                topicTags[index].isChecked = false
                                            }
                                            topicTags[0].isChecked = true
                                        }
                                    }
                                } else {
                                    getTopicTag(true)
                                }
                            }
                        }
                        isResetTopicTag = false
                        // The strip is rebuilt without refreshing the child pages' data.
                        setTopicTag(false)
                    }
                }
                // Keeps the indicator in step when the page changes by a swipe or in code.
                community_indicator?.setOnItemSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun scrollToPosition(xPosition: Int) {
        try {
            // The scroll runs 50 ms after the strip has been rebuilt rather than at once.
            Handler().postDelayed({
                community_hsv?.smoothScrollTo(xPosition, 0)
            }, 50)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears and re-inflates one tag view per entry, styled by its isChecked flag, and records the
     * strip's width after each one. It then scrolls so the checked tag can be seen. With
     * isRefreshTopicData, every child page is told to reload for the current page.
     */
    private fun setTopicTag(isRefreshTopicData:Boolean) {
        community_tag_ll?.removeAllViews()
        topicTagsPosition.clear()
        val screenWidth = ScreenUtil.getInstance(activity).screenWidth
        if (topicTags.isNotEmpty() && topicTags.size > 0) {
            for (index in 0 until topicTags.size) {
                val view = View.inflate(activity, R.layout.item_topic_tag, null)
                val llTag = view.findViewById<LinearLayout>(R.id.item_topic_tag_ll)
                val tvTag = view.findViewById<TextView>(R.id.item_topic_tag_tv)
                if (topicTags[index].isChecked) {
                    tvTag?.setBackgroundResource(R.drawable.shape_bg_gray_3)
                    tvTag?.setTextColor(Color.parseColor("#5B83F7"))
                    if (tvTag != null) {
                        // The checked tag gets a filled background; unchecked tags, just below,
                        // get only the outline color. Both use a 15 dp corner radius.
                        ShapeUtil.setViewBackGround(tvTag, "#F6F6F6", "#F6F6F6",
                                DisplayUtils.dp2px(requireContext(), 15F))
                    }
                } else {
                    tvTag?.background = null
                    tvTag?.setTextColor(Color.parseColor("#999999"))
                    if (tvTag != null) {
                        ShapeUtil.setViewBackGround(tvTag, null, "#F6F6F6",
                                DisplayUtils.dp2px(requireContext(), 15F))
                    }
                }
                tvTag?.text = topicTags[index].tagName
                // Tapping a tag resets ad paging, makes that tag the only checked one and rebuilds
                // the strip with a data refresh. Because the handler calls setTopicTag again, the
                // views are recreated on every tap.
                tvTag?.setOnClickListener {
                    currentPage = 0
                    inserPosition = 0
                    topicAdList.clear()
                    for (i in 0 until topicTags.size) {
                        topicTags[i].isChecked = false
                    }
                    topicTags[index].isChecked = true
                    setTopicTag(true)
                }
                community_tag_ll?.addView(view)
                // Record the accumulated width so the selected tag can be scrolled into view
                community_tag_ll.measure(0, 0)
                topicTagsPosition.add(community_tag_ll.measuredWidth)
            }
            // The check compares the running width after the checked tag with the screen width.
            // Example: running widths 120, 260 and 410 on a 360 px screen. If the third tag is
            // checked, 410 > 360, so the strip scrolls to x = 410. If the second is checked, it
            // scrolls to 0.
            for (index in 0 until topicTags.size) {
                if (topicTags[index].isChecked) {
                    if (topicTagsPosition.isNotEmpty() && topicTagsPosition.size > 0 && topicTagsPosition[index] > screenWidth) {
                        val scrollPosition = topicTagsPosition[index]
                        scrollToPosition(scrollPosition)
                    } else {
                        scrollToPosition(0)
                    }
                }
            }
        }
        if (isRefreshTopicData) {
            // Each child page receives the index of the visible page and decides for itself what
            // to reload.
            if (pageAdapter != null && pageAdapter!!.count > 0) {
                for (index in 0 until pageAdapter!!.count) {
                    val fragment = pageAdapter?.getItem(index) as CommunityItemFragment
                    fragment.updateArguments(community_lvp?.currentItem ?: 0)
                }
            }
        }
    }

    /**
     * Fetches the tags for the account's company id. A reply that carries data replaces the list.
     * With isSetData, the activity's pending tag, or index 0, is selected and the strip is
     * rebuilt.
     */
    private fun getTopicTag(isSetData:Boolean) {
        val requestOptions = RequestOptions.getTopicTagsRequestOptions(HaAccountManager.manager.companyId)
        appClient.getTopicTags(requestOptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        val data = it.body?.data
                        if (data != null) {
                            topicTags.clear()
                            // The prepended entry has an empty tagId and starts out checked.
                            // getTopicAdList skips its request when the selected tag's id is
                            // empty, so no ads are fetched while this entry is selected.
                            val topicTagBean = TopicTagBean().apply {
                                this.tagId = ""
                                this.tagName = "全部"
                                this.isChecked = true
                            }
                            topicTags.add(topicTagBean)
                            topicTags.addAll(data)
                            if (isSetData) {
                                if (activity is MainActivity) {
                                    val selectTagId = (activity as MainActivity).selectTagId
                                    if (selectTagId != "-1") {
                                        for (index in 0 until topicTags.size) {
                                            topicTags[index].isChecked = selectTagId == topicTags[index].tagId
                                        }
                                        (activity as MainActivity).selectCommunity("-1", -1)
                                    } else {
                                        for (index in 0 until topicTags.size) {
                                            topicTags[index].isChecked = false
                                        }
                                        topicTags[0].isChecked = true
                                    }
                                    setTopicTag(false)
                                }
                            }
                        }
                    }
                }, {
                    // On failure with isSetData, the activity's pending selection is still
                    // cleared, so it cannot be applied later.
                    if (isSetData) {
                        if (activity is MainActivity) {
                            (activity as MainActivity).selectCommunity("-1", -1)
                        }
                    }
                })
    }

    /**
     * Loads recommended users into personalList. With isRefreshHeadViewData, every child page
     * refreshes its head view, and an error is shown as a message.
     */
    fun getUnFollowList(isRefreshHeadViewData: Boolean) {
        val requestOptions = RequestOptions.recommendListRequestOptions(currentUserId)
        appClient.recommendList(requestOptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a non-empty list replaces personalList. An empty or missing list keeps
                    // the previous entries and refreshes nothing.
                    if (it != null && it.body?.data != null && it.body?.data?.isNotEmpty() == true && (it.body?.data?.size
                                    ?: 0) > 0) {
                        personalList.clear()
                        personalList.addAll(it.body?.data!!)
                        if (isRefreshHeadViewData) {
                            if (pageAdapter != null && pageAdapter!!.count > 0) {
                                for (index in 0 until pageAdapter!!.count) {
                                    val fragment = pageAdapter?.getItem(index) as CommunityItemFragment
                                    fragment.updateHeadViewInfo(index == 1)
                                }
                            }
                        }
                    }
                }, {
                    if (isRefreshHeadViewData) {
                        showMsg(it?.message ?: "数据加载失败")
                    }
                })
    }

    /**
     * Asks for confirmation only when the user at this position is already followed, that is,
     * before an unfollow. A follow goes straight through.
     */
    fun createFollowALertDialog(position: Int) {
        if (personalList[position].followFlag) {
            PromptingDialog(activity, object :PromptingDialog.PromptingOnClickListener {
                override fun confirm() {
                    follow(position)
                }

                override fun cancel() {
                }
            }).apply {
                setContentText("确定不再关注该用户？")
                setShowCancel(true)
                setShowConfirm(true)
                setConfirmText("确定")
                setCancelText("取消")
            }.show()
        } else {
            follow(position)
        }

    }

    private fun follow(position:Int) {
        // Requests the opposite of the current followFlag, for the logged-in user.
        val requestOptions = RequestOptions.followRequestOptions(!personalList[position].followFlag,
                personalList[position].userId, HaAccountManager.manager.userId)
        appClient.follow(requestOptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the literal string "true" in the body counts as success. Any other
                    // reply shows the failure message and leaves the flag unchanged.
                    if (it?.body?.data == "true") {
                        if (!personalList[position].followFlag) {
                            showMsg("感谢关注")
                        }
                        // The local flag is flipped only after the server confirms it, and then
                        // every child page redraws its head view.
                        personalList[position].followFlag = !personalList[position].followFlag
                        if (pageAdapter != null && pageAdapter!!.count > 0) {
                            for (index in 0 until pageAdapter!!.count) {
                                val fragment = pageAdapter?.getItem(index) as CommunityItemFragment
                                fragment.updateHeadViewInfo(index == 1)
                            }
                        }
                    } else {
                        showMsg("操作失败")
                    }
                }, {
                    showMsg(it?.message ?: "操作失败")
                })
    }

    /**
     * Fetches ads for pages 2 to 4 under the selected tag, turns each one into a TopicBean and
     * tells every child page to insert them. With isRefresh, paging starts over from the first
     * slot and page 1.
     */
    fun getTopicAdList(isRefresh:Boolean) {
        LoggerUtil.e(TAG, "isRefresh:$isRefresh")
        if (isRefresh) {
            currentPage = 0
            inserPosition = 0
            topicAdList.clear()
        }
        val currentItem = community_lvp?.currentItem ?: 0
        // Pages 0 and 1 never request ads.
        if (currentItem < 2) {
            return
        }
        var cityId = "000000"
        var areaId = 1
        val roombookingBean = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }
        // Page 2 uses area 1 with the fixed city id. Page 3 uses area 2 with the claimed room's
        // city code, or with the code given to setCityCode when no room is stored. Page 4 uses
        // area 3 with the room's village id.
        when(currentItem) {
            2 -> {}
            3 -> {
                cityId = "${roombookingBean?.cityCode ?: cityCode}"
                areaId = 2
            }
            4 -> {
                cityId = "${roombookingBean?.villageId}"
                areaId = 3
            }
        }
        // If more than one tag is checked, the last one in the list wins.
        var tagId = ""
        if (topicTags.isNotEmpty() && topicTags.size > 0) {
            for (index in 0 until topicTags.size) {
                if (topicTags[index].isChecked) {
                    tagId = topicTags[index].tagId ?: ""
                }
            }
        }
        if (tagId == "") {
            return
        }
        // Asks for the page after the last one the server reported, so the first request after a
        // reset asks for page 1.
        val requestOptions = RequestOptions.getAdTopicListRequestOptions(currentPage + 1, 1,
                areaId, cityId, tagId)
        appClient.getAdTopicList(requestOptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The page number the server reports becomes currentPage, or 1 if it is
                    // missing. Page 1 replaces the buffered ads instead of adding to them.
                    currentPage = it?.body?.data?.current ?: 1
                    if (currentPage == 1) {
                        topicAdList.clear()
                    }
                    if (it?.body?.data?.records != null && it?.body?.data?.records?.isNotEmpty() == true
                            && it?.body?.data?.records?.size ?: 0 > 0) {
                        for (index in 0 until it?.body?.data?.records?.size!!) {
                            val bannerBean = it?.body?.data?.records!![index]
                            // An ad is carried as a TopicBean with topicType -1. imgUrls joins the
                            // ad's image url and link url with ';'.
                            val topicBean = TopicBean().apply {
                                nickName = bannerBean.adTittle
                                headPicUrl = bannerBean.adLogo
                                topicId = bannerBean.adId
                                topicType = -1
                                imgUrls = "${bannerBean.adImageUrl};${bannerBean.adLinkUrl}"
                            }
                            topicAdList.add(topicBean)
                        }
                    }
                    // Child pages are told to insert only when at least one ad is buffered. Errors
                    // are ignored.
                    if (topicAdList.isNotEmpty() && topicAdList.size >0) {
                        if (pageAdapter != null && pageAdapter!!.count > 0) {
                            for (index in 0 until pageAdapter!!.count) {
                                val fragment = pageAdapter?.getItem(index) as CommunityItemFragment
                                fragment.insertTopicAd(community_lvp?.currentItem ?: 0)
                            }
                        }
                    }

                }, {

                })
    }

    fun getCurrentPosition():Int {
        return community_lvp?.currentItem ?: 0
    }

    fun getTopicAds():ArrayList<TopicBean> {
        return topicAdList
    }

    fun getInserPosition():Int {
        // Maps the count of ads already used to a list slot, placing one ad every four items
        // starting at 1. For example, counts 0, 1 and 2 give slots 1, 5 and 9.
        return inserPosition * 4 + 1
    }

    /**
     * Consumes the front ad after a child has inserted it, asks for the next ad page once the
     * buffer is empty, and moves on to the next slot.
     */
    fun updateInserPosition() {
        if (topicAdList.isNotEmpty() && topicAdList.size > 0) {
            topicAdList.removeAt(0)
        }
        if (topicAdList.isEmpty()) {
            getTopicAdList(false)
        }
        inserPosition ++
    }

    fun getTopicTags():ArrayList<TopicTagBean> {
        return  topicTags
    }

    /**
     * Checks the tag whose id matches, or none if no id matches, and sets isResetTopicTag so that
     * onPageSelected keeps this choice. If the target page is showing, the strip is rebuilt with a
     * refresh. If not, the page switch triggers onPageSelected.
     */
    fun resetTopicTags(position: Int, tagId: String) {
        if (topicTags.isNotEmpty() && topicTags.size > 0) {
            for (index in 0 until topicTags.size) {
                topicTags[index].isChecked = false
                if (topicTags[index].tagId == tagId) {
                    topicTags[index].isChecked = true
                }
            }
            isResetTopicTag = true
            val currentItem = community_lvp?.currentItem
            if (currentItem != null) {
                if (currentItem == position) {
                    setTopicTag(true)
                } else {
                    community_lvp?.setCurrentItem(position)
                }
            }

        }
    }

    fun getPersonalList():ArrayList<PersonBean> {
        return personalList
    }

    fun getLocationResultBean():LocationResultBean?{
        return locationResultBean
    }

    fun setCityCode(cityCode:String?) {
        this.cityCode = cityCode
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun getUploadTopicList():ArrayList<TopicBean> {
        return uploadTopicList
    }

    /**
     * Removes the first topic with this uuid from each of the two upload lists. Missing uuids are
     * ignored.
     */
    fun removeUploadTopicData(uuid:String) {
        if (uploadTopicList.isNotEmpty()) {
            if (uploadTopicList.size > 0) {
                for (index in 0 until uploadTopicList.size) {
                    if (uuid == uploadTopicList[index].uuid) {
                        uploadTopicList.removeAt(index)
                        break
                    }
                }
            }
        }
        if (tempUploadTopicList.isNotEmpty() && tempUploadTopicList.size > 0) {
            for (index in 0 until tempUploadTopicList.size) {
                if (uuid == tempUploadTopicList[index].uuid) {
                    tempUploadTopicList.removeAt(index)
                    break
                }
            }
        }

    }

    /**
     * Receives newly submitted topics on the main thread. Nothing happens unless userVisibleHint
     * is set. The topic is tracked in both upload lists, the view is moved to page 2 with the
     * first tag selected, and then the upload begins.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun getTopicData(topicBean:TopicBean) {
        if (userVisibleHint) {
            uploadTopicList.add(topicBean)
            tempUploadTopicList.add(topicBean)
            val currentItem = community_lvp?.currentItem ?: 0
            // Already on page 2: the selection is moved back to index 0 and the strip rebuilt,
            // unless index 0 is already checked. On any other page, switching to page 2 lets
            // onPageSelected handle the tag.
            if (currentItem == 2) {
                if (topicTags.isNotEmpty() && topicTags.size > 0) {
                    var currentPosition = 0
                    for (index in 0 until topicTags.size) {
                        if (topicTags[index].isChecked) {
                            currentPosition = index
                        }
                    }
                    if (currentPosition != 0) {
                        topicTags[currentPosition].isChecked = false
                        topicTags[0].isChecked = true
                        setTopicTag(true)
                    }
                }
            } else {
                community_lvp?.setCurrentItem(2)
            }
            commitTopicData(topicBean)
        }

    }

    /**
     * Topics with images start the one-by-one upload chain at image 0, after clearing any earlier
     * partial progress. Topics without images are published at once.
     */
    fun commitTopicData(topicBean: TopicBean) {
        if (topicBean.imgUrlList != null && topicBean.imgUrlList!!.isNotEmpty() && topicBean.imgUrlList!!.size > 0) {
            topicBean.imgUrlUploadSuccess = null
            topicBean.imgUrlUploadSuccessCount = 0
            uploadImage(topicBean.imgUrlList!![0], topicBean)
        } else {
            publish(topicBean)
        }
    }

    /**
     * Publishes using the claimed room. Each missing value is sent as 0 or as an empty string.
     */
    private fun publish(topicBean: TopicBean) {
        val roombookingBean = RoomBean().queryFirst{
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }
        val villageId = roombookingBean?.villageId ?: 0L
        val userId = HaAccountManager.manager.userId
        val roomId = roombookingBean?.roomId ?: 0L
        val tagId = topicBean.tagId ?: ""
        val areaCode = roombookingBean?.areaCode ?: ""
        val userCityCode = roombookingBean?.cityCode ?: ""
        val topicContent = topicBean.content ?: ""
        val topicImg = topicBean.imgUrlUploadSuccess ?: ""
        val requestOptions = RequestOptions.topicPushRequestOptions(villageId.toLong(), userId, roomId.toLong(),
                tagId, areaCode, userCityCode,
                topicContent, topicImg)
        appClient.topicPush(requestOptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success requires the body to be "true" and to include the created topic.
                    // That topic takes the local uuid so the upload lists can match it. If the
                    // body is "true" but no topic comes back, no status is recorded.
                    if (it?.body?.data == "true") {
                        val data = it?.body?.topic
                        if (data != null) {
                            data.uuid = topicBean.uuid
                            handlePubishResult(0, data)
                        }
                    } else {
                        handlePubishResult(3, topicBean)
                    }
                }, {
                    val msg = it?.message ?: ""
                    // Only this exact server error message yields status 4. Every other error, and
                    // any reply other than "true", yields status 3.
                    if (msg == "存在不健康图片,禁止发布话题") {
                        handlePubishResult(4, topicBean)
                    } else {
                        handlePubishResult(3, topicBean)
                    }
                })
    }

    /**
     * Status codes set on this path: 0 published, 2 image upload failed, 3 publish failed, 4
     * rejected for an unhealthy image. The code stores the status, updates the tracked copy, and
     * notifies the child pages.
     */
    private fun handlePubishResult(status:Int, topicBean: TopicBean) {
        topicBean.topicStatus = status
        if (uploadTopicList.isNotEmpty() && uploadTopicList.size > 0) {
            for (index in 0 until uploadTopicList.size) {
                // A topic that succeeded leaves uploadTopicList. A failed one stays there and gets
                // its new status in the next loop.
                if (topicBean.uuid == uploadTopicList[index].uuid && status == 0) {
                    uploadTopicList.removeAt(index)
                    break
                }
            }
        }
        // Once nothing is pending, the image upload scratch list is cleared as well.
        if (uploadTopicList.isNotEmpty() && uploadTopicList.size > 0) {
            for (index in 0 until uploadTopicList.size) {
                if (topicBean.uuid == uploadTopicList[index].uuid) {
                    uploadTopicList[index].topicStatus = status
                }
            }
        } else {
            tempUploadTopicList.clear()
        }
        val currentItem = community_lvp?.currentItem ?: 0
        // Child pages are notified only while page 2 is showing with index 0 selected. They get
        // the published topic on success and null on failure.
        if (currentItem == 2) {
            var currentPosition = 0
            if (topicTags.isNotEmpty() && topicTags.size > 0) {
                for (index in 0 until topicTags.size) {
                    if (topicTags[index].isChecked) {
                        currentPosition = index
                    }
                }
                if (currentPosition == 0) {
                    if (pageAdapter != null && pageAdapter!!.count > 0) {
                        for (pindex in 0 until pageAdapter!!.count) {
                            val fragmnet = pageAdapter?.getItem(pindex) as CommunityItemFragment
                            fragmnet.insertUploadTopicData(community_lvp?.currentItem ?: 0, if (status == 0) topicBean else null)
                        }
                    }
                }
            }
        }
    }

    // Images are uploaded one after another; the topic is published once all of them succeeded
    private fun uploadImage(url:String, topicBean: TopicBean) {
        // Compresses the image to a cache file before uploading it. The cache is deleted once the
        // last image succeeds, or when the upload fails with an error.
        val fileZipPath = FileUtil.compressImageUpload(url)
        val file = File(fileZipPath)
        appClient.uploadImgDayLog(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val accessUrls = it?.body?.accessUrls ?: ""
                    // Each success adds one to the count of the tracked copy and appends the
                    // returned url, joined with ';'. The count then serves as the index of the
                    // next image to upload.
                    if (!TextUtils.isEmpty(accessUrls)) {
                        if (tempUploadTopicList.isNotEmpty() && tempUploadTopicList.size > 0) {
                            for (index in 0 until tempUploadTopicList.size) {
                                if (topicBean.uuid == tempUploadTopicList[index].uuid) {
                                    tempUploadTopicList[index].imgUrlUploadSuccessCount += 1
                                    tempUploadTopicList[index].imgUrlUploadSuccess = if (!TextUtils.isEmpty(tempUploadTopicList[index].imgUrlUploadSuccess)) "${tempUploadTopicList[index].imgUrlUploadSuccess};${it?.body?.accessUrls}" else "${it?.body?.accessUrls}"
                                    // Example with three images: after the first success the count
                                    // is 1, so imgUrlList[1] is uploaded next. After the third
                                    // success the count is 3, which equals the list size, so the
                                    // topic is published with the three urls joined.
                                    if (tempUploadTopicList[index].imgUrlList != null && tempUploadTopicList[index].imgUrlList!!.size == tempUploadTopicList[index].imgUrlUploadSuccessCount) {
                                        FileUtil.deleteCacheFile()
                                        publish(tempUploadTopicList[index])
                                    } else {
                                        uploadImage(tempUploadTopicList[index].imgUrlList!![tempUploadTopicList[index].imgUrlUploadSuccessCount], tempUploadTopicList[index])
                                    }
                                }
                            }
                        }
                    } else {
                        // A reply without urls is handled like a failed upload: progress is reset,
                        // so a retry starts again from image 0, and the topic is marked with
                        // status 2.
                        if (tempUploadTopicList.isNotEmpty() && tempUploadTopicList.size > 0) {
                            for (rindex in 0 until tempUploadTopicList.size) {
                                if (topicBean.uuid == tempUploadTopicList[rindex].uuid) {
                                    tempUploadTopicList[rindex].imgUrlUploadSuccess = null
                                    tempUploadTopicList[rindex].imgUrlUploadSuccessCount = 0
                                }
                            }
                        }
                        handlePubishResult(2, topicBean)
                    }
                }, {
                    // On an upload error the cache file is deleted, progress is reset and the
                    // topic is marked with status 2.
                    FileUtil.deleteCacheFile()
                    if (tempUploadTopicList.isNotEmpty() && tempUploadTopicList.size > 0) {
                        for (rindex in 0 until tempUploadTopicList.size) {
                            if (topicBean.uuid == tempUploadTopicList[rindex].uuid) {
                                tempUploadTopicList[rindex].imgUrlUploadSuccess = null
                                tempUploadTopicList[rindex].imgUrlUploadSuccessCount = 0
                            }
                        }
                    }
                    handlePubishResult(2, topicBean)
                })
    }


}
