/*
 * Shows one user's profile header and a paged list of their topic posts, and lets the viewer like,
 * comment on, share, delete, follow, block and publish. onCreate reads the target user from the
 * intent bundle and chooses between a profile header and a plain "my posts" title. It then builds
 * the RecyclerView adapter and fires the tag, profile-counter and first-page requests. Every
 * network call goes through YeZhuAppClient on an IO thread and delivers to the main thread, where
 * the callbacks change the shared list and hand it back to the adapter. Posts made on the publish
 * screen return through onActivityResult and are shown at once as local rows with a status code.
 * Each then moves through commitTopicData, uploadImage (one image at a time), publish and
 * handlePubishResult, which reconcile list, uploadTopicList and tempUploadTopicList by uuid.
 */
package com.ixdaza.smartvillage.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.CommonBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.bean.TopicNumberResultBean
import com.ixdaza.smartvillage.bean.TopicPublishResultBean
import com.ixdaza.smartvillage.bean.TopicResultBean
import com.ixdaza.smartvillage.bean.TopicTagBean
import com.ixdaza.smartvillage.bean.TopicTagResultBean
import com.ixdaza.smartvillage.bean.UploadResultBean
import com.ixdaza.smartvillage.dialog.CustomSelectDialog
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.ClipboardUtil
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.FileUtil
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
import com.vicpin.krealmextensions.queryFirst
import com.zendania.adapter.listview.CommonListAdapter
import com.zendania.adapter.listview.CommonViewListHolder
import com.zendania.adapter.recyclerview.CommonRecyclerAdapter
import com.zendania.adapter.recyclerview.CommonRecyclerViewHolder
import kotlinx.android.synthetic.main.activity_user_detail.*
import java.io.File
import java.util.ArrayList
import java.util.Random
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The screen's state lives in the fields below. All of it is read and written on the main thread,
 * because every Rx callback is observed on AndroidSchedulers.mainThread().
 */
class UserDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * The image grid's touch listener reads this and swallows touches while the viewer reports a
     * transfer in progress.
     */
    var transferee: Transferee? = null
    private val appClient = YeZhuAppClient()

    /**
     * 1-based page index for getTopicList. Refresh, sort changes and the retry button reset it to
     * 1, load-more raises it first, and a failed load-more lowers it again so the same page is
     * asked for next time.
     */
    private var current = 1
    /**
     * Rows behind the adapter: server records plus local posts still being published. Every change
     * is followed by reassigning it to topicAdapter.dataList so the adapter sees the new contents.
     */
    private var list = ArrayList<TopicBean>()
    private var topicAdapter: CommonRecyclerAdapter<TopicBean>? = null
    /**
     * Defaults to true when the bundle omits it. false switches to the "my posts" layout with the
     * standard title bar and no profile header.
     */
    private var isShowCustomTitle = true
    /**
     * Checked room with roomStatus 3, read once in onCreate. The adapter compares its areaCode and
     * cityCode with each post to pick the location tag.
     */
    private var selectRoom: RoomBean? = null
    /**
     * Tags offered to the publish screen. Once loaded, the first entry is always the synthetic
     * "全部" tag added in getTopicTag. While the list is empty, publishing or editing only triggers
     * a new fetch.
     */
    private var topicTags = ArrayList<TopicTagBean>()
    private var userId: Long = 0
    private var headPicUrl: String? = null
    private var nickName: String? = null
    private var currentUserId: Long = 0
    /**
     * Whether the viewer follows the viewed user. topicUserInfo sets it, and follow() flips it
     * after a successful request.
     */
    private var followFlag = false
    /**
     * 0 sorts by time and 1 by heat, matching the two sort tabs in onClick.
     */
    private var sortType = 0
    /**
     * Local posts not yet confirmed by the server. handlePubishResult puts them back at the top of
     * list after each result.
     */
    private var uploadTopicList = ArrayList<TopicBean>()
    /**
     * Entries whose image upload progress (imgUrlUploadSuccess, imgUrlUploadSuccessCount) is
     * tracked. uploadImage only moves an upload forward through the entry here with the matching
     * uuid.
     */
    private var tempUploadTopicList = ArrayList<TopicBean>()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transferee = Transferee.getDefault(this);
        // Compared with userId throughout to tell the viewer's own profile and posts from someone
        // else's.
        currentUserId = HaAccountManager.manager.userId
        try {
            // Both the outer and inner try print and swallow any failure. A bad or missing bundle
            // leaves the defaults: custom title shown, userId 0, no name or avatar.
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            bundle?.let {
                try {
                    this.isShowCustomTitle = it.getBoolean("isShowCustomTitle", true)
                    this.userId = it.getLong("userId")
                    this.nickName = it.getString("nickName")
                    this.headPicUrl = it.getString("headPicUrl")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isShowCustomTitle) {
            setTitleRlVisiable(false)
            user_detail_title_rl?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(headPicUrl)) {
                user_detail_avatar_iv?.let {
                    GlideUtil.loadCircleImage(this, it, headPicUrl ?: "")
                }
            }
            // On your own profile the name gets the "(我)" suffix, and the follow and block
            // controls are hidden because they make no sense for yourself.
            if (currentUserId == userId) {
                user_detail_nick_name_tv?.text = "$nickName(我)"
                user_detail_follow_tv?.visibility = View.GONE
                user_detail_add_black_ll?.visibility=View.GONE
            } else {
                user_detail_nick_name_tv?.text = nickName
                user_detail_follow_tv?.visibility = View.VISIBLE
                user_detail_add_black_ll?.visibility=View.VISIBLE
                // Paints the button with the default followFlag (false). topicUserInfo repaints it
                // once the real value arrives.
                setCustomTitleFollowInfo()
            }
        } else {
            // "My posts" mode: the standard title bar is titled "我的发布", and the profile header,
            // counters and sort bar are hidden.
            setTitleRlVisiable(true)
            setTitleText("我的发布", null)
            user_detail_title_rl?.visibility=View.GONE
            user_detail_number_ll?.visibility=View.GONE
            ihts_rl?.visibility= View.GONE
        }
        user_detail_like_ll?.setOnClickListener(this)
        user_detail_add_black_ll?.setOnClickListener(this)
        user_detail_fans_ll?.setOnClickListener(this)
        user_detail_back_iv?.setOnClickListener(this)
        user_detail_follow_tv?.setOnClickListener(this)
        ihts_type_heat_tv?.setOnClickListener(this)
        ihts_type_time_tv?.setOnClickListener(this)
        ihts_count_tv?.text = "全部动态"
        // 监听右上角发布按钮
        selectRoom = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }
        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                // The room is queried again on every tap, so a room claimed after the screen
                // opened is seen without reopening it.
                val roomBean = RoomBean().queryFirst {
                    equalTo("isChecked", true)
                    equalTo("roomStatus", 3)
                }
                if (roomBean == null) {
                    showToast("请先认领房屋")
                } else {
                    // The publish screen needs the tag list. When it has not loaded yet, this tap
                    // only starts another fetch and the user has to tap again. Request code 100 is
                    // handled in onActivityResult.
                    if (topicTags.size > 0) {
                        val bundle = Bundle()
                        bundle.putSerializable("data", topicTags)
                        bundle.putInt("type", 1)
                        ActivityHelper.toTopicPublishActivity(this@UserDetailActivity, bundle, 100)
                    } else {
                        getTopicTag()
                    }
                }
            }
        })
        iev_refresh_tv?.setOnClickListener(this)
        // Order matters: the adapter must exist before getTopicList fills list, or the first page
        // would be assigned to a null adapter and never shown.
        setTopicItem()
        getTopicTag()
        topicUserInfo()
        getTopicList()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Repaints the header follow button from followFlag: a hollow blue "已关注" when following, a
     * solid blue "关注" when not.
     */
    private fun setCustomTitleFollowInfo() {
        if (followFlag) {
            user_detail_follow_tv?.text = "已关注"
            user_detail_follow_tv?.setTextColor(Color.parseColor("#5B83F7"))
            user_detail_follow_tv?.setBackgroundResource(R.drawable.bg_shape_5b83f7_hollow_10)
        } else {
            user_detail_follow_tv?.text = "关注"
            user_detail_follow_tv?.setTextColor(Color.parseColor("#FFFFFF"))
            user_detail_follow_tv?.setBackgroundResource(R.drawable.bg_shape_5b83f7_solid_10)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_detail_back_iv -> finish()
            R.id.user_detail_follow_tv -> {
                // Once addBlackList succeeds, the follow button only shows "已拉黑" and taps on it
                // are ignored.
                if (isBlackList)return
                createFollowALertDialog()
            }
            R.id.user_detail_add_black_ll->{
                showAddBlackSelectDialog()
            }
            // Each sort tab stores its sortType, darkens its own label and greys the other, then
            // reloads from page 1.
            R.id.ihts_type_heat_tv -> {
                sortType = 1
                ihts_type_heat_tv?.setTextColor(Color.parseColor("#444444"))
                ihts_type_time_tv?.setTextColor(Color.parseColor("#999999"))
                current = 1
                getTopicList()
            }
            R.id.ihts_type_time_tv -> {
                sortType = 0
                ihts_type_heat_tv?.setTextColor(Color.parseColor("#999999"))
                ihts_type_time_tv?.setTextColor(Color.parseColor("#444444"))
                current = 1
                getTopicList()
            }
            R.id.iev_refresh_tv -> {
                current = 1
                getTopicList()
            }
            // Opens the followed-users list of the viewed user. The endpoint path and title go
            // through the bundle, so the same screen also serves the fans list below.
            R.id.user_detail_like_ll -> {
                val bundle = Bundle()
                bundle.putLong("userId", userId)
                bundle.putString("pageType", Contants.ENUM_PAGE_TYPE_USER_FOLLOW)
                bundle.putString("requestUrl", "ownerApi/v3/user/follow/list.do")
                bundle.putString("pageTitle", "${this.nickName}的关注")
                ActivityHelper.toPersonalActivity(this, bundle)
            }
            R.id.user_detail_fans_ll -> {
                val bundle = Bundle()
                bundle.putLong("userId", userId)
                bundle.putString("pageType", Contants.ENUM_PAGE_TYPE_USER_FANS)
                bundle.putString("requestUrl", "ownerApi/v3/user/fans/list.do")
                bundle.putString("pageTitle", "${this.nickName}的粉丝")
                ActivityHelper.toPersonalActivity(this, bundle)
            }
            else -> {
            }
        }
    }

    /**
     * Sets up the list: the row binder, Glide pausing during scrolls and the refresh and load-more
     * paging. It must run before any data arrives.
     */
    fun setTopicItem() {
        val pixels = ScreenUtil.getInstance(this).getScreenWidth()
        // Width available to a post's image grid: screen width minus 10dp of margin. setGvData
        // divides it into cells.
        val width = pixels - DisplayUtils.dp2px(this as Context, 10f)
        XRecyclerViewUtil.setXRecyclerViewAttribute(user_detail_xrv, 1, true, true, 44)
        topicAdapter = object : CommonRecyclerAdapter<TopicBean>(this@UserDetailActivity) {
            override fun getLayoutRes(viewType: Int): Int {
                return R.layout.booth_topic_item
            }

            // Binds one post row. The same views are reused across rows, so every visible state is
            // set explicitly on each bind instead of relying on defaults.
            override fun convert(viewHolder: CommonRecyclerViewHolder, t: TopicBean?, position: Int) {
                val bti_avatar_iv = viewHolder.getView(R.id.bti_avatar_iv) as ImageView?
                if (!TextUtils.isEmpty(t?.headPicUrl)) {
                    GlideUtil.loadCircleImage(this@UserDetailActivity, bti_avatar_iv, t?.headPicUrl ?: "")
                } else {
                    bti_avatar_iv?.setImageResource(R.mipmap.icon_photo_default)
                }

                // Status badge: 0 hides it, 1 "发布中", 2 and 3 "发布失败", 4 "图片涉嫌违规", and any other
                // value hides it again.
                if (t?.topicStatus == 0) {
                    // 0: - 正常
                    viewHolder.setVisible(R.id.bti_upload_msg_tv, false)
                } else {
                    viewHolder.setVisible(R.id.bti_upload_msg_tv, true)
                    when (t?.topicStatus) {
                        // 1: - 发布中
                        1 -> {
                            viewHolder.setText(R.id.bti_upload_msg_tv, "发布中")
                        }
                        // 2, 3: - 发布失败
                        2, 3 -> {
                            viewHolder.setText(R.id.bti_upload_msg_tv, "发布失败")
                        }
                        // 4: - 未通过
                        4 -> {
                            viewHolder.setText(R.id.bti_upload_msg_tv, "图片涉嫌违规")
                        }
                        else -> {
                            viewHolder.setVisible(R.id.bti_upload_msg_tv, false)
                        }
                    }
                }
                // The action button starts hidden on every bind. Only the own-post branch below
                // can show it.
                viewHolder.setVisible(R.id.bti_like_tv, false)
                // Own posts show the delete/share group and no location tag. Other users' posts
                // show a location tag and the direct share icon.
                if (t?.userId == currentUserId) {
                    viewHolder.setVisible(R.id.bti_tag_tv, false)
                    viewHolder.setVisible(R.id.bti_delete_share_ll, true)
                    viewHolder.setVisible(R.id.bti_share_iv, false)
                } else {
                    viewHolder.setVisible(R.id.bti_tag_tv, true)
                    viewHolder.setVisible(R.id.bti_delete_share_ll, false)
                    viewHolder.setVisible(R.id.bti_share_iv, true)
                    // Tag precedence: same areaCode gives "同小区", else same cityCode gives "同城",
                    // else the province name. For example, a post from another district of the
                    // viewer's city shows "同城".
                    if (this@UserDetailActivity.selectRoom?.areaCode == t?.areaCode) {
                        viewHolder.setText(R.id.bti_tag_tv, "同小区")
                    } else if (this@UserDetailActivity.selectRoom?.cityCode == t?.cityCode) {
                        viewHolder.setText(R.id.bti_tag_tv, "同城")
                    } else {
                        viewHolder.setText(R.id.bti_tag_tv, t?.provinceDes ?: "")
                    }
                    // Official posts (topicType 1) show "官方" whatever the location match was.
                    if (t?.topicType == 1) {
                        viewHolder.setText(R.id.bti_tag_tv, "官方")
                    }
                }

                viewHolder.setText(R.id.bti_name_tv, t?.nickName ?: "")
                // Sets the follow look of the action button. For other users' posts the button
                // still stays hidden here, since only the own-post branch shows it.
                if (t?.followFlag == true) {
                    viewHolder.setText(R.id.bti_like_tv, "已关注")
                    viewHolder.setTextColorRes(R.id.bti_like_tv, "#5B83F7")
                    viewHolder.setBackgroundRes(R.id.bti_like_tv, R.drawable.bg_shape_5b83f7_hollow_10)
                } else {
                    viewHolder.setText(R.id.bti_like_tv, "关注")
                    viewHolder.setTextColorRes(R.id.bti_like_tv, "#FFFFFF")
                    viewHolder.setBackgroundRes(R.id.bti_like_tv, R.drawable.bg_shape_5b83f7_solid_10)
                }

                // For own posts the action button is reused: "重试" after a failed publish (2 or 3),
                // "修改" after an image rejection (4), hidden otherwise.
                if (t?.userId == currentUserId) {

                    when (t?.topicStatus) {
                        // 2, 3: - 发送失败
                        2, 3 -> {
                            viewHolder.setVisible(R.id.bti_like_tv, true)
                            viewHolder.setText(R.id.bti_like_tv, "重试")
                        }
                        // 4: - 未通过 (图片违规)
                        4 -> {
                            viewHolder.setVisible(R.id.bti_like_tv, true)
                            viewHolder.setText(R.id.bti_like_tv, "修改")
                        }
                        else -> {
                            viewHolder.setVisible(R.id.bti_like_tv, false)
                        }
                    }
                }

                viewHolder.setText(R.id.bti_time_tv, t?.postTime ?: "")
                viewHolder.setText(R.id.bti_content_tv, t?.content ?: "")
                // Rebuilds the image grid for this row and sizes it from the image count.
                setGvData(width, viewHolder, t, position)
                viewHolder.setText(R.id.bti_type_tv, t?.tagName ?: "")
                // The filled icon means the viewer has already liked the post. like() flips
                // favoriteFlag and rebinds through dataList.
                if (t?.favoriteFlag == true) {
                    viewHolder.setImageResource(R.id.bti_praise_iv, R.mipmap.icon_praise_give)
                } else {
                    viewHolder.setImageResource(R.id.bti_praise_iv, R.mipmap.icon_praise_cancel)
                }

                viewHolder.setText(R.id.bti_praise_tv, "${t?.favoriteTotalStr}")
                viewHolder.setText(R.id.bti_comment_tv, "${t?.commentTotalStr}")
                // Listeners capture this row's bean and position, so they are set again on every
                // bind.
                this@UserDetailActivity.setTopicListener(viewHolder, t, position)
            }
        }

        user_detail_xrv?.adapter = topicAdapter //设置适配器
        topicAdapter?.dataList = list

        // Glide requests are paused while the list moves and resumed when it comes to rest, so
        // images for rows scrolled past are not loaded. Exceptions from Glide are printed and
        // ignored.
        user_detail_xrv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(this@UserDetailActivity).resumeRequests()
                    } else {
                        Glide.with(this@UserDetailActivity).pauseRequests()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        user_detail_xrv?.setLoadingListener(object : XRecyclerView.LoadingListener {
            // The page index is raised before the request. The error callback in getTopicList
            // lowers it again on failure.
            override fun onLoadMore() {
                current++
                getTopicList()
            }

            override fun onRefresh() {
                current = 1
                getTopicList()
            }
        })
    }

    /**
     * Wires every clickable part of a row. Posts whose topicId is "-1" are local and not yet on
     * the server, so detail, like, comment and delete ignore them.
     */
    private fun setTopicListener(holder: CommonRecyclerViewHolder, t: TopicBean?, position: Int) {
        holder.setOnClickListener(R.id.bti_ll, View.OnClickListener {
            if (t?.topicId != "-1") {
                val b = Bundle()
                b.putSerializable("data", t)
                ActivityHelper.toTopicDetailActivity(this@UserDetailActivity as Context, b)
            }
        })
        holder.setOnClickListener(R.id.bti_avatar_iv, View.OnClickListener { })
        // Only own posts with status 2, 3 or 4 show this button, so only those branches normally
        // run.
        holder.setOnClickListener(R.id.bti_like_tv, View.OnClickListener {
            if (t?.userId == currentUserId) {
                if (t?.topicId == "-1") {
                    when (t?.topicStatus) {
                        2, 3 -> {
                            // 重试发布
                            commitTopicData(t)
                            // Status 1 is set after the upload starts. This is still safe because
                            // the Rx results are delivered on the main thread, after this handler
                            // returns, so a later handlePubishResult overwrites it with the final
                            // status.
                            list[position].topicStatus = 1
                            topicAdapter?.dataList = list
                        }
                        4 -> {
                            // 修改
                            if (this@UserDetailActivity.topicTags.size > 0) {
                                // Editing a rejected post: the local row and its upload entries
                                // are dropped first, and the publish screen is opened with the old
                                // bean. The edited post comes back through onActivityResult as a
                                // new local row.
                                list.removeAt(position)
                                topicAdapter?.dataList = list
                                // If that was the last row, the empty view is shown without its
                                // refresh button.
                                if (list.size <= 0) {
                                    user_detail_xrv?.visibility = View.GONE
                                    iev_ll?.visibility = View.VISIBLE
                                    iev_refresh_tv?.visibility = View.GONE
                                }
                                removeUploadTopicData(t?.uuid ?: "")
                                val bundle = Bundle()
                                bundle.putSerializable("data", topicTags)
                                bundle.putSerializable("topicBean", t)
                                bundle.putInt("type", 1)
                                ActivityHelper.toTopicPublishActivity(this@UserDetailActivity, bundle, 100)
                            } else {
                                getTopicTag()
                            }
                        }
                    }
                }
            } else {
                follow()
            }
        })
        // Long press vibrates for 100 ms, copies the text and confirms with a toast. Returning
        // false leaves the event unconsumed.
        holder.setOnLongClickListener(R.id.bti_content_tv, View.OnLongClickListener {
            VibratorUtil.vibrate(this@UserDetailActivity, 100)
            ClipboardUtil.copy(this@UserDetailActivity, t?.content ?: "")
            this@UserDetailActivity.showToast("复制成功")
            false
        })
        holder.setOnClickListener(R.id.bti_praise_iv, View.OnClickListener {
            when (t?.topicId) {
                "-1" -> {

                }
                else -> {
                    like(t, position)
                }
            }

        })
        holder.setOnClickListener(R.id.bti_comment_tv, View.OnClickListener {
            when (t?.topicId) {
                "-1" -> {

                }
                else -> {
                    // isNotifyIme is passed with the bean so the comment screen receives both.
                    val b = Bundle()
                    b.putBoolean("isNotifyIme", true)
                    t?.let {
                        b.putSerializable("data", it)
                    }
                    ActivityHelper.toCommentDetailActivity(this@UserDetailActivity, b)
                }
            }
        })
        holder.setOnClickListener(R.id.bti_share_iv, View.OnClickListener {
            // Builds a ShareView for this post and calls its initView.
            t?.let {
                val shareView = ShareView(this, it)
                shareView?.initView()
            }
        })
        // 删除
        holder.setOnClickListener(R.id.bti_delete_share_ll, View.OnClickListener {
            when (t?.topicId) {
                "-1" -> {

                }
                else -> {
                    t?.let {
                        showSelectDialog(it, position)
                    }
                }
            }
        })
    }

    /**
     * Fills a row's GridView with the post's images and sizes cells, columns and height from the
     * image count. It does nothing when the bean is null.
     */
    private fun setGvData(width: Int, holder: CommonRecyclerViewHolder, topicBean: TopicBean?, position: Int) {
        topicBean?.let {
            val gv = holder.getView(R.id.bti_gv) as GridView?
            //设定默认加载中的动画效果
            val config = TransferConfig.build().
                    setSourceImageList(it.imgUrlList)
                    .setProgressIndicator(ProgressBarIndicator())
                    .setIndexIndicator(NumberIndexIndicator())
                    .setJustLoadHitImage(true)
                    .bindListView(gv, R.id.iv);
            // While the viewer is animating, all touches are swallowed. Otherwise the parent is
            // asked not to intercept during down and move and released on up, so the grid gets the
            // whole gesture. Every branch except the transfer case returns false, leaving the
            // grid's own handling intact.
            gv?.setOnTouchListener { v, event ->
                if (transferee?.isTransferring() as Boolean) {
                    true
                } else when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        gv.parent.requestDisallowInterceptTouchEvent(true)
                        false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        gv.parent.requestDisallowInterceptTouchEvent(true)
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        gv.parent.requestDisallowInterceptTouchEvent(false)
                        false
                    }
                    else -> false
                }
            }
            // Per-image binder. Empty URLs are hidden instead of drawn as blank cells.
            val imageAdapter = object : CommonListAdapter<String>(this@UserDetailActivity, R.layout.item_image) {
                override fun convert(holder: CommonViewListHolder?, item: String?, position: Int) {
                    val iv = holder?.getView(R.id.iv) as ImageView?
                    if (TextUtils.isEmpty(item)) {
                        iv?.visibility = View.GONE
                    } else {
                        iv?.visibility = View.VISIBLE
                        var w = width
                        var h: Int
                        // Cell size by image count: 0 or 1 use the full width; 2 and 4 use half; 3
                        // and more than 4 use a third. For example, width 1070 with 4 images gives
                        // 535×535 cells.
                        when (it.imgUrlList?.size) {
                            0, 1 -> {
                                w = width
                                h = width
                            }
                            2 -> {
                                w = width / 2
                                h = w
                            }
                            3 -> {
                                w = width / 3
                                h = w
                            }
                            4 -> {
                                w = width / 2
                                h = w
                            }
                            else -> {
                                w = width / 3
                                h = w
                            }
                        }
                        // The cast requires the image's parent in R.layout.item_image to be a
                        // RelativeLayout.
                        val config = iv?.layoutParams as RelativeLayout.LayoutParams
                        config.height = h
                        config.width = w
                        iv?.setLayoutParams(config)
                        // The query string asks for a 70dp box, converted to pixels, with quality
                        // 95.
                        val url = "?x-oss-process=image/auto-orient,1/resize,m_lfit,h_${DisplayUtils.dp2px(this@UserDetailActivity, 70f)},w_${DisplayUtils.dp2px(this@UserDetailActivity, 70f)}/quality,q_95"
                        val absUrl = item ?: "" + url
                        GlideUtil.displayImagePlaceholder(this@UserDetailActivity, absUrl, R.mipmap.icon_default_topic_photo, holder?.getView(R.id.iv) as ImageView)
                    }
                }
            }
            // A new adapter is made on every bind, so each row's grid only holds this post's URLs.
            gv?.adapter = imageAdapter
            imageAdapter.dataList = it.imgUrlList
            imageAdapter.notifyDataSetChanged()
            if (it.imgUrlList != null && it.imgUrlList!!.size > 0) {
                gv?.visibility = View.VISIBLE
                val numcolumns: Int
                // Column count follows the same grouping as the cell sizes: 1 column for one
                // image, 2 for two or four, 3 for three or five and up.
                when (it.imgUrlList!!.size) {
                    0, 1 -> {
                        numcolumns = 1
                    }
                    2, 4 -> {
                        numcolumns = 2
                    }
                    3 -> {
                        numcolumns = 3
                    }
                    else -> {
                        numcolumns = 3
                    }
                }
                gv?.numColumns = numcolumns
                // Extra height passed to the grid-height helper: 8dp for 0–3 images, 11dp for 4–6
                // and 19dp above that. A count of 3 takes the first branch because when tests the
                // ranges in order.
                var imgHeight = when (it.imgUrlList!!.size) {
                    in 0..3 -> {
                        DisplayUtils.dp2px(this as Context, 8f)
                    }
                    in 3..6 -> {
                        DisplayUtils.dp2px(this as Context, 11f)
                    }
                    else -> {
                        DisplayUtils.dp2px(this as Context, 19f)
                    }
                }
                ListViewUtil.setGridViewHeightBasedOnChildren2(gv, 3, imgHeight)
            } else {
                gv?.visibility = View.GONE
            }
        }
    }

    /**
     * 加载话题列表
     */
    private fun getTopicList() {
        // Asks for page current, 10 rows per page, with the chosen sort, the viewer's id and the
        // viewed user's id.
        val options = RequestOptions.getUserTopicListOptionRequestOptions(current, 10, sortType, currentUserId, userId)
        appClient.getUserTopicList(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<TopicResultBean> {
            override fun call(bean: TopicResultBean?) {
                // Load-more stays on only while the reported page count is above current. For
                // example, pages 3 and current 1 enable it, and current 3 disables it. A null
                // response counts as 0 pages, which disables it.
                if (bean == null || bean.body?.data == null || bean.body?.data?.pages != current) {
                    if (bean?.body?.data?.pages ?: 0 >= current) {
                        user_detail_xrv?.setLoadingMoreEnabled(true)
                    } else {
                        user_detail_xrv?.setLoadingMoreEnabled(false)
                    }
                } else {
                    user_detail_xrv?.setLoadingMoreEnabled(false)
                }
                // An empty page 1 shows the empty view, with a publish hint on your own profile.
                // An empty later page only ends the load-more spinner and keeps the rows already
                // shown.
                if (bean == null || bean.body?.data == null || bean.body?.data?.records.isNullOrEmpty() || (bean.body?.data?.records?.size ?: 0) <= 0) {
                    if (current == 1) {
                        user_detail_xrv?.refreshComplete()
                        ihts_count_tv?.text = "全部动态（${0}）"
                        if (userId == currentUserId) {
                            iev_tv?.text = "您还没有发布过话题，点击右上角去发布!"
                            setRightDrawable(R.mipmap.icon_publish_topic)
                        } else {
                            iev_tv?.text = "当前没有话题!"
                        }
                        iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                        iev_ll?.visibility = View.VISIBLE
                        iev_refresh_tv?.visibility = View.GONE
                        user_detail_xrv?.visibility = View.GONE
                    } else {
                        user_detail_xrv?.loadMoreComplete()
                    }
                } else {
                    iev_ll?.visibility = View.GONE
                    user_detail_xrv?.visibility = View.VISIBLE
                    // The header count shows the server's total, not list.size.
                    ihts_count_tv?.text = "全部动态（${bean?.body?.data?.total}）"
                    if (current == 1) {
                        user_detail_xrv?.refreshComplete()
                        // Page 1 replaces the rows and later pages append. Local rows still
                        // uploading are also dropped here until the next handlePubishResult puts
                        // them back.
                        list.clear()
                    } else {
                        user_detail_xrv?.loadMoreComplete()
                    }
                    list.addAll(bean?.body?.data?.records!!)
                    topicAdapter?.dataList = list
                }
            }
        }, object : Action1<Throwable?> {
            override fun call(e: Throwable?) {
                // A failed first page shows the error message with a refresh button. A failed
                // later page keeps the rows, shows a toast and lowers current so the next scroll
                // retries the same page.
                if (current == 1) {
                    user_detail_xrv?.refreshComplete()
                    iev_tv?.text = e?.message ?: "数据异常，请稍后重试"
                    iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                    iev_ll?.visibility = View.VISIBLE
                    iev_refresh_tv?.visibility = View.VISIBLE
                    user_detail_xrv?.visibility = View.GONE
                } else {
                    user_detail_xrv?.loadMoreComplete()
                    this@UserDetailActivity.showToast(e?.message ?: "加载失败")
                    current--
                }
                ihts_count_tv?.text = "全部动态"
            }
        })
    }


    /**
     * Toggles the viewer's like on a post. Only the value sent to the server depends on
     * favoriteFlag; the row's count and flag change only after the server answers "true".
     */
    private fun like(t: TopicBean?, position: Int) {
        if (t != null && !t.favoriteFlag) {
            VibratorUtil.vibrate(this as Context, 100)
        }
        // true means add a like, which is sent when the post is not yet liked or the bean is null.
        // The "1" and the author id go along with the topic id.
        val options = RequestOptions.topicLikeRequestOptions((t == null || t?.favoriteFlag != true), t?.topicId
                ?: "", "1", HaAccountManager.manager.userId, t?.userId)
        appClient.topicLike(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<CommonBean?> {
            override fun call(bean: CommonBean?) {
                if (bean?.body?.data == "true") {
                    if (t?.favoriteFlag != true) {
                        // When a like is added, one of three thank-you toasts is picked at random.
                        showToast(arrayOf("谢谢你的赞", "给你比个心", "感谢支持")[Random().nextInt(3)])
                    }
                    // Count and flag are worked out from the bean's values before the toggle. For
                    // example, total 5 and not liked becomes 6 and liked, and total 6 and liked
                    // becomes 5 and not liked.
                    list[position].favoriteTotal = if (t?.favoriteFlag == true) t.favoriteTotal - 1 else t?.favoriteTotal?.plus(1) ?: 0
                    list[position].favoriteFlag = !(t?.favoriteFlag == true)
                    topicAdapter?.dataList = list
                } else {
                    showToast("操作失败")
                }
            }
        }, object : Action1<Throwable?> {
            override fun call(e: Throwable?) {
                showToast(e?.message ?: "操作失败")
            }
        })
    }

    /**
     * Unfollowing asks for confirmation first. Following goes straight to the request.
     */
    fun createFollowALertDialog() {
        if (followFlag) {
            val dialog = PromptingDialog(this as Context, object : PromptingDialog.PromptingOnClickListener {
                override fun confirm() {
                    follow()
                }

                override fun cancel() {

                }
            })
            dialog.setContentText("确定不再关注该用户？")
            dialog.setShowCancel(true)
            dialog.setShowConfirm(true)
            dialog.setConfirmText("确定")
            dialog.setCancelText("取消")
            dialog.show()
        } else {
            follow()
        }
    }

    /**
     * Sends the opposite of followFlag. The flag and header button change only after a "true"
     * reply, so a failed request leaves both as they were.
     */
    private fun follow() {
        val options = RequestOptions.followRequestOptions(!followFlag, userId, HaAccountManager.manager.userId)
        appClient.follow(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<CommonBean?> {
            override fun call(bean: CommonBean?) {
                if (bean?.body?.data == "true") {
                    // The thank-you toast is chosen before the flip, so it only appears when a
                    // follow was added.
                    if (!followFlag) {
                        showToast("感谢关注")
                    }
                    this@UserDetailActivity.followFlag = !this@UserDetailActivity.followFlag
                    setCustomTitleFollowInfo()
                } else {
                    showToast("操作失败")
                }
            }
        }, object : Action1<Throwable?> {
            override fun call(e: Throwable?) {
                showToast(e?.message ?: "操作失败")
            }
        })
    }

    /**
     * Loads the follow, fans and like counters and the viewer's follow state for the header. A
     * null body changes nothing.
     */
    private fun topicUserInfo() {
        val options = RequestOptions.topicUserInfoRequestOptions(currentUserId, userId)
        appClient.topicUserInfo(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<TopicNumberResultBean?> {
            override fun call(bean: TopicNumberResultBean?) {
                bean?.body?.data?.let {
                    user_detail_like_tv?.text = it.followCountStr
                    user_detail_fans_tv?.text = it.fansCountStr
                    user_detail_praise_tv?.text = it.favoriteCountStr
                    followFlag = it.followFlag
                    setCustomTitleFollowInfo()
                }
            }
        }, object : Action1<Throwable?> {
            override fun call(e: Throwable?) {
                showToast(e?.message ?: "操作失败")
            }
        })
    }

    /**
     * Own-post menu with the options share (0), delete (1) and cancel (2). Cancel and any other
     * index do nothing.
     */
    private fun showSelectDialog(topicBean: TopicBean, posi: Int) {
        val data = ArrayList<String>()
        data.clear()
        data.add("分享")
        data.add("删除")
        data.add("取消")
        val ft = supportFragmentManager.beginTransaction()
        val customDialog = CustomSelectDialog.newInstance(data, 0)
        ft.add(customDialog, "customSelectDialog")
        ft.show(customDialog)
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, where commit would throw.
        ft.commitAllowingStateLoss()
        customDialog?.setCustomSelectDialogCallBack(object : CustomSelectDialog.CustomSelectDialogCallBack {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {
                        val shareView = ShareView(this@UserDetailActivity, topicBean)
                        shareView?.initView()
                    }
                    1 -> {
                        // A null topicId is sent to the delete flow as "0".
                        createALertDialog(topicBean.topicId ?: "0", posi)
                    }
                }
            }
        })
    }

    /**
     * Asks for confirmation ("是"/"否") before deleting. Only confirm calls delete; cancel does
     * nothing.
     */
    fun createALertDialog(targetId: String, position: Int) {
        val dialog = PromptingDialog(this as Context, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {
                delete(targetId, position)
            }

            override fun cancel() {

            }
        })
        dialog.setContentText("确定要删除吗？")
        dialog.setShowCancel(true)
        dialog.setShowConfirm(true)
        dialog.setConfirmText("是")
        dialog.setCancelText("否")
        dialog.show()
    }

    /**
     * 删除
     */
    private fun delete(targetId: String, position: Int) {
        // The first argument 0 goes along with the topic id and the viewer's id.
        val options = RequestOptions.deleteRequestOptions(0, targetId, this.currentUserId)
        appClient.delete(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<CommonBean?> {
            override fun call(bean: CommonBean?) {
                if (bean?.body?.data == "true") {
                    showToast("删除成功")
                    // The row is found by its topicId, since the list may have changed since binding.
                    list.removeAll { it.topicId == targetId }
                    topicAdapter?.dataList = list
                    // If nothing is left, shows the same empty state as an empty first page and
                    // resets the header count to 0.
                    if (list.size < 1) {
                        ihts_count_tv?.text = "全部动态（${0}）"
                        if (userId == currentUserId) {
                            iev_tv?.text = "您还没有发布过话题，点击右上角去发布!"
                            setRightDrawable(R.mipmap.icon_publish_topic)
                        } else {
                            iev_tv?.text = "当前没有话题!"
                        }
                        iev_iv?.setImageResource(R.mipmap.icon_empty_topic_data)
                        iev_ll?.visibility = View.VISIBLE
                        iev_refresh_tv?.visibility = View.GONE
                        user_detail_xrv?.visibility = View.GONE
                    }
                } else {
                    showToast("操作失败")
                }
            }
        }, object : Action1<Throwable?> {
            override fun call(e: Throwable?) {
                showToast(e?.message ?: "操作失败")
            }
        })

    }


    /**
     * Loads the tags for the account's companyId. Failures are ignored, which leaves topicTags as
     * it was.
     */
    private fun getTopicTag() {
        val options = RequestOptions.getTopicTagsRequestOptions(HaAccountManager.manager.companyId)
        appClient.getTopicTags(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<TopicTagResultBean?> {
            override fun call(bean: TopicTagResultBean?) {
                bean?.body?.data?.let {
                    // Cleared first so repeated fetches, from each publish tap while empty, do not
                    // duplicate tags. The synthetic "全部" entry with an empty tagId is put first
                    // and checked.
                    topicTags.clear()
                    // 添加 全部数据
                    val bean = TopicTagBean();
                    bean.tagId = ""
                    bean.tagName = "全部"
                    bean.isChecked = true
                    this@UserDetailActivity.topicTags.add(bean)
                    this@UserDetailActivity.topicTags.addAll(it)
                }
            }
        }, Action1<Throwable> { })
    }


    /**
     * Menu with the options block (0) and cancel (1). Only index 0 acts.
     */
    private fun showAddBlackSelectDialog(){
        val data = ArrayList<String>()
        data.clear()
        data.add("拉黑")
        data.add("取消")
        val ft = supportFragmentManager.beginTransaction()
        val customDialog = CustomSelectDialog.newInstance(data, 0)
        ft.add(customDialog, "customSelectDialog")
        ft.show(customDialog)
        ft.commitAllowingStateLoss()
        customDialog?.setCustomSelectDialogCallBack(object : CustomSelectDialog.CustomSelectDialogCallBack {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {
                        addBlackList()
                    }
                }
            }
        })
    }
    /** 拉黑 */
    private var isBlackList=false
    /**
     * Blocks the viewed user. On success the follow button becomes a grey "已拉黑" label and the
     * block control is hidden. isBlackList lives only in this activity instance and starts false
     * each time the screen opens.
     */
    private fun addBlackList(){
        val requestOptions =
                RequestOptions.addBlackListRequestOptions(currentUserId,userId)
        appClient.addBlackList(requestOptions).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<CommonBean?> {
                    override fun call(bean: CommonBean?) {
                        if (bean?.body?.data == "true") {
                            isBlackList=true
                            user_detail_follow_tv?.text="已拉黑"
                            user_detail_follow_tv?.let {
                                ShapeUtil.setViewBackGround(it,"#E1E1E1", DisplayUtils.dp2px(this@UserDetailActivity,10f))
                            }

                            user_detail_follow_tv?.setTextColor(Color.parseColor("#FFFFFF"))
                            user_detail_add_black_ll?.visibility= View.GONE
                        } else {
                            showToast("操作失败")
                        }
                    }
                }, object : Action1<Throwable?> {
                    override fun call(e: Throwable?) {
                        showToast(e?.message ?: "操作失败")
                    }
                })
    }


    /**
     * 提交动态
     */
    private fun commitTopicData(topicBean: TopicBean?) {
        // Posts with images upload them first and publish afterwards; text-only posts are
        // published at once.
        if (topicBean?.imgUrlList?.isNotEmpty()!! && (topicBean?.imgUrlList?.size ?: 0) > 0) {
            // 先压缩本地图片
            topicBean?.imgUrlUploadSuccess = null
            // Upload progress is reset, so a retry uploads every image again from the first one.
            topicBean?.imgUrlUploadSuccessCount = 0
            // Only the first image is started here. uploadImage chains the rest one at a time.
            val imgPath = topicBean?.imgUrlList!![0]
            this.uploadImage(imgPath, topicBean!!)
        } else {
            publish(topicBean)
        }
    }

    /**
     * Records a publish outcome (0 success, 2 image upload failed, 3 publish failed, 4 image
     * rejected) and rebuilds list from it. Server rows are kept, topicId "-1" rows are removed,
     * the new server post is added on success, and the pending local posts are put back on top.
     */
    private fun handlePubishResult(status: Int, topicBean: TopicBean) {
        topicBean.topicStatus = status

        if (uploadTopicList != null && uploadTopicList.size > 0) {
            for (i in 0..uploadTopicList.size - 1) {
                // Only a success removes the post from the pending list. Failures stay pending so
                // they keep showing with their status.
                if (topicBean.uuid == uploadTopicList[i].uuid && status == 0) {
                    // 本地上传数据删除
                    uploadTopicList.removeAt(i)
                    break
                }
            }
        }
        // Pending copies with this uuid take the new status. Once nothing is pending, the
        // upload-tracking list is cleared too.
        if (uploadTopicList != null && uploadTopicList.size > 0) {
            for (i in 0..uploadTopicList.size - 1) {
                if (topicBean.uuid == uploadTopicList[i].uuid) {
                    // 本地上传数据更新
                    uploadTopicList[i].topicStatus = status
                }
            }
        } else {
            // 网络上传数据删除
            tempUploadTopicList.clear()
        }
        // 历史记录移除 上传异常的数据
        var remainList = ArrayList<TopicBean>()
        // Collected first and removed afterwards, so the loop does not change list while walking
        // it.
        if (list != null && list.size > 0) {
            for (i in 0..list.size - 1) {
                if (list[i].topicId == "-1") {
                    remainList.add(list[i])
                }
            }
        }
        if (remainList != null && remainList.size > 0) {
            for (i in 0..remainList.size - 1) {
                list.remove(remainList[i])
            }
        }
        // 发表成功
        if (status == 0) {
            // The server's copy goes on top unless the first row already has the same uuid.
            if (list != null && list.size > 0) {
                if (list[0].uuid != topicBean.uuid) {
                    list.add(0, topicBean)
                }
            } else {
                list.add(0, topicBean)
            }
        }

        // Each pending post is inserted at index 0 in turn, which reverses their order. For
        // example, pending [A, B] gives list [B, A, ...].
        if (uploadTopicList != null && uploadTopicList.size > 0) {
            for (i in 0..uploadTopicList.size - 1) {
                list.add(0, uploadTopicList[i])
            }
        }
        topicAdapter?.dataList = list
    }

    /** 移除本地上传成功的上传数据 (list中数据=uploadTopicList中的数据)*/
    fun removeUploadTopicData(uuid: String) {
        // Drops the post with this uuid from both upload lists, first match only in each. The edit
        // path calls it before sending the post back to the publish screen.
        if (uploadTopicList != null && uploadTopicList.size > 0) {
            for (i in 0..uploadTopicList.size - 1) {
                if (uuid == uploadTopicList[i].uuid) {
                    uploadTopicList.removeAt(i)
                    break;
                }
            }
        }
        // 网络上传数据删除
        if (tempUploadTopicList != null && tempUploadTopicList.size > 0) {
            for (i in 0..tempUploadTopicList.size - 1) {
                if (uuid == tempUploadTopicList[i].uuid) {
                    tempUploadTopicList.removeAt(i)
                    break;
                }
            }
        }
    }

    /**
     * Compresses and uploads one local image. On success it stores the returned URL on the tracked
     * entry and either uploads the next image by index or, after the last one, publishes.
     */
    private fun uploadImage(image: String, topicBean: TopicBean) {
        val filePath = FileUtil.compressImageUpload(image)
        appClient.uploadImgDayLog(File(filePath)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : rx.functions.Action1<UploadResultBean?> {
                    override fun call(bean: UploadResultBean?) {
                        // A reply without accessUrls counts as a failure: progress is reset and
                        // the post gets status 2.
                        val accessUrls = bean?.body?.accessUrls ?: ""
                        if (TextUtils.isEmpty(accessUrls)) {
                            if (tempUploadTopicList != null && tempUploadTopicList.size > 0) {
                                for (i in 0..tempUploadTopicList.size - 1) {
                                    if (topicBean.uuid == tempUploadTopicList[i].uuid) {
                                        tempUploadTopicList[i].imgUrlUploadSuccess = null
                                        tempUploadTopicList[i].imgUrlUploadSuccessCount = 0
                                    }
                                }
                            }
                            handlePubishResult(2, topicBean)
                        } else {
                            // 数据上传成功
                            if (tempUploadTopicList != null && tempUploadTopicList.size > 0) {
                                for (i in 0..tempUploadTopicList.size - 1) {
                                    if (topicBean.uuid == tempUploadTopicList[i].uuid) {
                                        tempUploadTopicList[i].imgUrlUploadSuccessCount = tempUploadTopicList[i].imgUrlUploadSuccessCount + 1
                                        // URLs are joined with ";". For example, after two images
                                        // the field holds "u1;u2", and publish sends it as the
                                        // image list.
                                        tempUploadTopicList[i].imgUrlUploadSuccess = if (!TextUtils.isEmpty(tempUploadTopicList[i].imgUrlUploadSuccess)) tempUploadTopicList[i].imgUrlUploadSuccess + ";${bean?.body?.accessUrls}" else bean?.body?.accessUrls.toString()
                                        // Once the success count equals the number of local
                                        // images, the compressed cache is deleted and the post is
                                        // published. Otherwise the count doubles as the index of
                                        // the next image: after 1 of 3, index 1 is uploaded.
                                        if (tempUploadTopicList[i].imgUrlList != null && tempUploadTopicList[i].imgUrlList!!.size == tempUploadTopicList[i].imgUrlUploadSuccessCount) {
                                            // 上传成功
                                            FileUtil.deleteCacheFile()
                                            publish(tempUploadTopicList[i])
                                        } else {
                                            uploadImage(tempUploadTopicList[i].imgUrlList!![tempUploadTopicList[i].imgUrlUploadSuccessCount], tempUploadTopicList[i])
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, object : Action1<Throwable?> {
                    // A network error clears the compressed cache, resets progress so a retry
                    // starts from the first image, and marks the post as status 2.
                    override fun call(e: Throwable?) {
                        FileUtil.deleteCacheFile()
                        if (tempUploadTopicList != null && tempUploadTopicList.size > 0) {
                            for (i in 0..tempUploadTopicList.size - 1) {
                                if (topicBean.uuid == tempUploadTopicList[i].uuid) {
                                    tempUploadTopicList[i].imgUrlUploadSuccess = null
                                    tempUploadTopicList[i].imgUrlUploadSuccessCount = 0
                                }
                            }
                        }
                        handlePubishResult(2, topicBean)
                    }
                })
    }

    private fun publish(topicBean: TopicBean?) {
        // Unlike the checks in onCreate, this query has no status filter. It takes the checked room
        // and publishes with 0 and "" when none is found.
        val roomBean = RoomBean().queryFirst {
            equalTo("isChecked", true)
        }
        val options = RequestOptions.topicPushRequestOptions(
                roomBean?.villageId ?: 0,
                HaAccountManager.manager.userId,
                roomBean?.roomId ?: 0,
                topicBean?.tagId ?: "",
                roomBean?.areaCode ?: "",
                roomBean?.cityCode ?: "",
                topicBean?.content ?: "",
                topicBean?.imgUrlUploadSuccess ?: ""
        )
        appClient.topicPush(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<TopicPublishResultBean?> {
            override fun call(bean: TopicPublishResultBean?) {

                // Only a "true" reply carrying a topic counts as success. A "true" reply without a
                // topic calls no handler, so the row keeps its current status.
                if (bean?.body?.data == "true") {
                    bean?.body?.topic?.let {
                        // 发送成功
                        it?.let {
                            // The server copy takes over the local uuid so handlePubishResult can
                            // match it to the pending entry and the row already shown.
                            it.uuid = topicBean?.uuid
                            handlePubishResult(0, it)
                        }
                    }
                } else {
                    // 提交失败
                    handlePubishResult(3, topicBean!!)
                }
            }
        }, object : Action1<Throwable?> {
            override fun call(e: Throwable?) {
                var msg = e?.message ?: ""
                // This exact server message is the only error mapped to status 4 (image rejected).
                // All other errors become status 3.
                if (msg == "存在不健康图片,禁止发布话题") {
                    handlePubishResult(4, topicBean!!)
                } else {
                    handlePubishResult(3, topicBean!!)
                }
            }
        })
    }

    /**
     * Handles the result of the publish screen opened with request code 100, from both the title
     * button and the edit path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 本地刷新 发送
        if (requestCode == 100)
            if (data != null) {
                try {
                    val bundle = data.getBundleExtra(Contants.BUNDLE_KEY)
                    bundle?.let {
                        // The cast throws when "data" is missing. The catch below prints the error
                        // and nothing is added.
                        val topicBean = it.getSerializable("data") as TopicBean
                        topicBean?.let {
                            // The post goes into both upload lists before the upload starts,
                            // because uploadImage tracks progress through the tempUploadTopicList
                            // entry with this uuid.
                            uploadTopicList.add(it)
                            tempUploadTopicList.add(it)
                            commitTopicData(it)
                            // 添加 模拟数据
                            list.add(0, it)
                            topicAdapter?.dataList = list
                            // Clears the right-side title text, which was set through
                            // setRightDrawable as a publish hint when the list was empty.
                            setRightText("", null)
                            // If the empty view was showing, the list is shown again so the new
                            // local row is visible.
                            if (user_detail_xrv?.visibility == View.GONE) {
                                user_detail_xrv?.visibility = View.VISIBLE
                                iev_ll?.visibility = View.GONE
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * BaseActivity inflates this layout. The synthetic view references used throughout the class
     * come from it.
     */
    override fun initLayout(): Int {
        return R.layout.activity_user_detail
    }

    companion object {
        private val TAG = UserDetailActivity::class.java.simpleName
    }
}
