/*
 * Lets the user write a topic with text, up to nine images and exactly one tag, then build or
 * update a TopicBean locally and hand it back through EventBus or setResult, depending on the
 * "type" bundle value. selImageList holds the chosen image paths or URLs. imageUrls is the grid's
 * display copy: that list plus a "-1" add tile while fewer than nine images are chosen, rebuilt
 * after every add or remove. The chosen tag is stored as isChecked flags on tagsList. A separate
 * network path uploads images, one at a time in uploadImage or in one batch in uploadImages, and
 * then sends the topic with publish; the requests run on the io scheduler and results arrive on
 * the main thread.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.custom.vg.list.CustomListView
import com.custom.vg.list.OnItemClickListener
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.TopicTagsAdapter
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.TopicBean
import com.ixdaza.smartvillage.bean.TopicPublishResultBean
import com.ixdaza.smartvillage.bean.TopicTagBean
import com.ixdaza.smartvillage.bean.UploadResultBean
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.dialog.ImageShowDialog
import com.ixdaza.smartvillage.dialog.LoadingDialog
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DateUtil
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.FileUtil
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ListViewUtil
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.ScreenUtil
import com.ixdaza.smartvillage.util.UIUtils
import com.ixdaza.smartvillage.widget.boldspannable.BoldSearchUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.vicpin.krealmextensions.queryFirst
import com.zendania.adapter.listview.CommonListAdapter
import com.zendania.adapter.listview.CommonViewListHolder

import de.greenrobot.event.EventBus

import java.io.File
import java.util.UUID

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 话题发布页面
 */
class TopicPublishActivity : BaseActivity() {
    //加载框
    private var loadingDialog: LoadingDialog? = null
    //话题标签
    private var topicTagsAdapter: TopicTagsAdapter? = null
    /**
     * Tags from the incoming bundle, minus their first entry; the item click handler keeps at most
     * one of them checked.
     */
    private var tagsList = ArrayList<TopicTagBean>()
    //话题img数据
    internal var imageAdapter: CommonListAdapter<String>? = null
    /**
     * Display list for the grid, always rebuilt from selImageList; the "-1" entry is the add tile
     * and never counts as an image.
     */
    internal var imageUrls = ArrayList<String>()
    /**
     * Image paths or URLs chosen for the topic, capped at nine by the picker's select limit; grid
     * positions below its size map one-to-one onto its indexes.
     */
    internal var selImageList = ArrayList<String>()
    //话题data数据流
    private var topicBean: TopicBean? = null
    /**
     * Any other value skips both hand-back branches in commit, so the page stays open.
     */
    private var type = 0  //0 通过EventBus发送结果, 1 通过setResult返回结果

    //上传图片的成功数量和拼接成功的图片url
    private var uploadSuccessCount: Int = 0
    /**
     * Server URLs gathered so far by uploadImage, joined with ";"; null until the first upload
     * succeeds.
     */
    private var uploadSuccessImages: String? = null
    private val appClient = YeZhuAppClient()

    /**
     * Needed for the unchecked cast of the "data" Serializable to ArrayList<TopicTagBean> below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("发布详情", null)
        setRightText("发布", "#748fc4")
        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                // Clears the upload counters used by uploadImage so each press of the publish text
                // starts from zero.
                uploadSuccessCount = 0
                uploadSuccessImages = null
                commit()
            }
        })

        // A failed cast, or removeAt(0) on an empty tag list, lands in the catch and leaves the
        // defaults: no tags, no topicBean, type 0.
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (null != bundle) {
                if (bundle.getSerializable("data") != null) {
                    tagsList = bundle.getSerializable("data") as ArrayList<TopicTagBean>
                    // Drops the first tag of the passed list before it is shown or matched.
                    tagsList.removeAt(0)
                }
                if (bundle.getSerializable("topicBean") != null) {
                    topicBean = bundle.getSerializable("topicBean") as TopicBean
                }

                type = bundle.getInt("type", 0)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When editing an existing topic, the text is prefilled and the cursor placed at its end.
        if (topicBean != null) {
            findViewById<EditText>(R.id.topic_publish_content_et)?.setText(topicBean?.content ?: "")
            findViewById<EditText>(R.id.topic_publish_content_et)?.setSelection(topicBean?.content?.length ?: 0)
            if (topicBean?.imgUrlList == null || topicBean?.imgUrlList?.isEmpty()!!) {
                imageUrls.add("-1")
            } else {
                if ((topicBean?.imgUrlList?.size ?: 0) > 0) {
                    // With exactly nine images the add tile is left out, so the grid shows nine
                    // pictures and no way to add more; fewer images get a trailing "-1".
                    if (topicBean?.imgUrlList != null && topicBean?.imgUrlList?.size == 9) {
                        selImageList.addAll(topicBean?.imgUrlList!!)
                        imageUrls.addAll(selImageList)
                    } else {
                        selImageList.addAll(topicBean?.imgUrlList!!)
                        imageUrls.addAll(selImageList)
                        imageUrls.add("-1")
                    }
                } else {
                    imageUrls.add("-1")
                }
            }

            // Checks the tag whose tagId equals the topic's, so the old choice is preselected; if
            // none matches, no tag is checked.
            for (i in 0 until tagsList.size) {
                tagsList[i].isChecked = tagsList[i].tagId == topicBean?.tagId
            }
        } else {
            // A new topic starts with a grid holding only the add tile.
            imageUrls.add("-1")
        }

        // The left title text leads to the same abandon dialog as the back key.
        findViewById<TextView>(R.id.include_title_left_tv)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                createAlertDialog()
            }
        })

        // Runs after the lists above are filled, because the adapters are bound straight to
        // tagsList and imageUrls.
        initData()
    }

    /**
     * Confirmation shown before leaving without publishing. Pressing "关闭" finishes the activity.
     * When a topicBean was passed in, it is first handed back as it currently stands, by the same
     * type rule as commit, so the caller still receives it. "继续发" runs nothing here.
     */
    private fun createAlertDialog() {
        val content = "要放弃发布吗？\n关闭后内容将无法保存"
        val displayStr = "要放弃发布吗？"
        // Passes the full message and its first line to BoldSearchUtils to build the styled text
        // the dialog shows.
        val builder = BoldSearchUtils.changeSearchContentStyle(content, displayStr)
        val dialog = PromptingDialog(this, object : PromptingDialog.PromptingOnClickListener {
            override fun cancel() {
                if (topicBean != null) {
                    when (type) {
                        0 -> { //通过EventBus发送话题
                            EventBus.getDefault().post(topicBean)
                        }
                        1 -> { //将话题返回给上一页面
                            val intent = Intent()
                            val bundle = Bundle()
                            bundle.putSerializable("data", topicBean)
                            intent.putExtra(Contants.BUNDLE_KEY, bundle)
                            // Result code 100 with the topic under "data" inside the
                            // Contants.BUNDLE_KEY bundle, the same shape commit uses.
                            setResult(100, intent)
                        }
                    }
                }
                finish()
            }

            override fun confirm() {
            }
        })
        dialog.setContentText(builder)
        dialog.setShowCancel(true)
        dialog.setShowConfirm(true)
        dialog.setConfirmText("继续发")
        dialog.setCancelText("关闭")
        dialog.show()
    }

    /**
     * Returning true consumes the back key, so the activity only closes through the dialog's close
     * action.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            createAlertDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initData() {
        //IMG数据
        val context = this//Context 上下文对象
        val screenWidth = ScreenUtil.getInstance(context).screenWidth//当前屏幕宽度
        // Three tiles across with 40dp taken out, e.g. a 1080px screen at density 3: (1080 - 120)
        // / 3 = 320px per side.
        val width = (screenWidth - DisplayUtils.dp2px(context, 40.0f)) / 3//根据当前屏幕的宽度-40dp/3 得到每个item的宽度
        imageAdapter = object : CommonListAdapter<String>(context, R.layout.item_image) {
            override fun convert(holder: CommonViewListHolder, item: String?, position: Int) {
                var rl = holder.getView(R.id.iv) as ImageView

                val params = RelativeLayout.LayoutParams(width, width)
                rl.setLayoutParams(params)
                // The "-1" tile shows the add icon and hides its delete button. Every other tile
                // shows the picture with rounded corners and a delete button.
                if (item == "-1") {
                    GlideUtil.loadOriginalImage(this@TopicPublishActivity, rl, item, R.mipmap.icon_image_add)
                    holder.setVisible(R.id.close_iv, false)
                } else {
                    GlideUtil.loadOriginalImageRoundedCorners(this@TopicPublishActivity, rl, item ?: "")
                    holder.setVisible(R.id.close_iv, true)
                }

                holder.setOnClickListener(R.id.iv, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (item == "-1") {
                            val imagePicker = ImagePicker.getInstance()           //获取单例 ImagePicker
                            // The picker may only fill the free slots, e.g. with 4 images already
                            // chosen it allows 5 more.
                            imagePicker.setSelectLimit(9 - (selImageList.size))
                            ActivityHelper.toImageGridActivity(this@TopicPublishActivity)
                        } else {
                            // Opens the viewer on the real images starting at this tile; position
                            // matches because the add tile always comes last.
                            ImageShowDialog(this@TopicPublishActivity).showUrls(selImageList, position)
                        }
                    }
                })

                holder.setOnClickListener(R.id.close_iv, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Index is safe because only real image tiles show close_iv, and they sit
                        // before the add tile. Afterwards the display list is rebuilt, so the add
                        // tile comes back once the count drops below nine.
                        selImageList.removeAt(position)
                        imageUrls.clear()
                        if (selImageList.size == 9) {
                            imageUrls.addAll(selImageList)
                        } else {
                            imageUrls.addAll(selImageList)
                            imageUrls.add("-1")
                        }
                        imageAdapter?.setDataList(imageUrls)
                        // Called after every data change so the grid's height follows the new item
                        // count.
                        ListViewUtil.setGridViewHeightBasedOnChildren(findViewById<GridView>(R.id.topic_publish_gv), 3, 50)
                    }
                })

            }
        }

        findViewById<GridView>(R.id.topic_publish_gv)?.setAdapter(imageAdapter)

        imageAdapter?.setDataList(imageUrls)
        // Initial height fit for the first data set, using the same column count as the add and
        // delete paths.
        ListViewUtil.setGridViewHeightBasedOnChildren(findViewById<GridView>(R.id.topic_publish_gv), 3, 50)

        //话题标签
        findViewById<CustomListView>(R.id.topic_publish_clv)?.setDividerHeight(UIUtils.dipToPx(context, 20))
        findViewById<CustomListView>(R.id.topic_publish_clv)?.setDividerWidth(UIUtils.dipToPx(context, 10))
        topicTagsAdapter = TopicTagsAdapter(context)
        findViewById<CustomListView>(R.id.topic_publish_clv)?.setAdapter(topicTagsAdapter)
        topicTagsAdapter?.setDataList(tagsList)
        // Single choice: every flag is cleared before the tapped one is set, so commit finds at
        // most one checked tag.
        findViewById<CustomListView>(R.id.topic_publish_clv)?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var i = 0
                val size = tagsList.size
                while (i < size) {
                    tagsList[i].isChecked = false
                    i++
                }
                tagsList[position].isChecked = true
                topicTagsAdapter?.notifyDataSetChanged()
            }

        })
    }

    /**
     * 本地创建话题TopicBean
     */
    private fun commit() {
        // Validation order is text, tag, gif, claimed room; the first failing check shows a toast
        // and stops commit without changing any state.
        val content = findViewById<EditText>(R.id.topic_publish_content_et)?.text?.toString()
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容") //必填 内容
            return
        }
        // If several tags were checked the last one would win, but the click handler allows only
        // one.
        var tagId = ""
        for (i in 0 until tagsList.size) {
            if (tagsList[i].isChecked) {
                tagId = tagsList[i].tagId ?: ""
            }
        }
        if (TextUtils.isEmpty(tagId)) { //标签
            showToast("请选择一个话题") //必填 标签
            return
        }

        if (selImageList != null && selImageList.isNotEmpty()) {
            if (selImageList.size > 0) {
                var isGif = false
                for (i in 0 until selImageList.size) {
                    // The check compares case-sensitively on the ".gif" suffix, so a path ending
                    // in ".GIF" passes.
                    if (selImageList[i].endsWith(".gif")) {
                        isGif = true
                    }
                }
                if (isGif) {
                    showToast("不允许上传gif图片")
                    return
                }
            }
        }


        // Realm query through krealmextensions for the first stored room with isChecked true and
        // roomStatus 3; the new topic takes its location fields from it.
        val roomBean = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }
        if (roomBean == null) {
            showToast("请先认领房屋")
            return
        }

        // May be null if no user row matches the login phone; the avatar, nickname and userId
        // fields then stay null.
        val userInfoBean = UserInfoBean().queryFirst {
            equalTo("phone", HaAccountManager.getManager().loginUserPhone)
        }


        // Joins the image list with ";", e.g. ["a", "b", "c"] gives "a;b;c"; with no images it
        // stays "".
        var imgUrls = ""
        if (selImageList != null && selImageList.isNotEmpty()) {
            for (i in 0 until selImageList.size) {
                if (i == 0) {
                    imgUrls = selImageList[i]
                } else {
                    imgUrls += ";" + selImageList[i]
                }
            }
        }
        var tagIdSec = ""
        var tagNameSec = ""
        for (i in 0 until tagsList.size) {
            if (tagsList[i].isChecked) {
                tagIdSec = tagsList[i].tagId ?: ""
                tagNameSec = tagsList[i].tagName ?: ""
            }
        }
        // Local copy so a new TopicBean can be built without assigning the field.
        var topicBean = this.topicBean
        if (this.topicBean != null) {//已有话题,修改 内容图片话题
            topicBean?.content = findViewById<EditText>(R.id.topic_publish_content_et)?.text?.toString() ?: ""
            topicBean?.imgUrls = imgUrls
            // Upload progress fields are reset because the image list may have changed since the
            // topic was last handed back.
            topicBean?.imgUrlUploadSuccess = null
            topicBean?.imgUrlUploadSuccessCount = 0
            topicBean?.tagId = tagIdSec
            topicBean?.tagName = tagNameSec
            topicBean?.topicStatus = 1
        } else {//新话题,新建话题
            topicBean = TopicBean()
            // New topics get topicId "-1", type 0, zero counters and status 1; the random uuid is
            // the value that sets one new topic apart from another.
            topicBean?.topicId = "-1"
            topicBean?.topicType = 0
            topicBean?.headPicUrl = userInfoBean?.photo
            topicBean?.nickName = userInfoBean?.nickName
            topicBean?.postTime = DateUtil.getInstance().getStringDate1()
            topicBean?.content = findViewById<EditText>(R.id.topic_publish_content_et)?.text?.toString() ?: ""
            // Rebuilds the same joined string; the i == 0 branch overwrites the earlier value, so
            // nothing is doubled.
            if (selImageList != null && selImageList.isNotEmpty()) {
                if (selImageList.size > 0) {
                    for (i in 0 until selImageList.size) {
                        if (i == 0) {
                            imgUrls = selImageList[i]
                        } else {
                            imgUrls += ";" + selImageList[i]
                        }
                    }
                }
            }
            topicBean?.imgUrls = imgUrls
            topicBean?.imgUrlUploadSuccessCount = 0
            topicBean?.tagId = tagIdSec
            topicBean?.tagName = tagNameSec
            topicBean?.favoriteTotal = 0
            topicBean?.commentTotal = 0
            topicBean?.userId = userInfoBean?.userId
            topicBean?.villageId = roomBean.villageId
            topicBean?.followFlag = false
            topicBean?.favoriteFlag = false
            topicBean?.areaCode = roomBean.areaCode
            topicBean?.cityCode = roomBean.cityCode
            topicBean?.provinceCode = roomBean.province
            topicBean?.provinceDes = roomBean.province
            topicBean?.topicStatus = 1
            val uuid = UUID.randomUUID().toString()
            // Drops the hyphens, leaving the 32 hex digits of the random UUID.
            topicBean?.uuid = uuid.replace("-", "")//去掉UUID中的横线
        }

        // Type 0 posts the bean for any EventBus subscriber; type 1 returns it to the caller with
        // code 100. Both finish the page.
        when (type) {
            0 -> { //通过EventBus发送话题
                EventBus.getDefault().post(topicBean)
                finish()
            }
            1 -> { //将话题返回给上一页面
                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("data", topicBean)
                intent.putExtra(Contants.BUNDLE_KEY, bundle)
                setResult(100, intent)
                finish()
            }
        }
    }

    /**
     * 提交内容
     */
    private fun publish(images: String) {
        val roomBean = RoomBean().queryFirst {
            equalTo("isChecked", true)
            equalTo("roomStatus", 3)
        }
        if (roomBean == null) {
            showToast("请先认领房屋")
            return
        }

        var tagIdSec = ""
        for (i in 0 until tagsList.size) {
            if (tagsList[i].isChecked) {
                tagIdSec = tagsList[i].tagId ?: ""
            }
        }
        // The village id is taken from the claimed room, the user id from HaAccountManager and the
        // text from the edit field at the moment of sending.
        val villageIp = roomBean.villageId
        val userId = HaAccountManager.getManager().userId
        val roomId = roomBean.roomId
        val areaCode = roomBean.areaCode ?: ""
        val cityCode = roomBean.cityCode ?: ""
        val context = findViewById<EditText>(R.id.topic_publish_content_et)?.text?.toString() ?: ""
        val mImages = images
        val options = RequestOptions.topicPushRequestOptions(villageIp, userId, roomId, tagIdSec, areaCode, cityCode, context, mImages)
        appClient.topicPush(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<TopicPublishResultBean> {
                    override fun call(topicPublishResultBean: TopicPublishResultBean?) {
                        // Only a body.data equal to the string "true" counts as success; a null
                        // result or body becomes "" and is shown as a failure.
                        val data = topicPublishResultBean?.body?.data ?: ""
                        if (data == "true") {
                            showToast("发布成功")
                            finish()
                        } else {
                            showToast("发布失败")
                            loadingDialog?.dismiss()
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(e: Throwable?) {
                        // A network error shows its message, or a fallback text, and dismisses the
                        // loading dialog if one is set.
                        showToast(e?.message ?: "数据异常")
                        loadingDialog?.dismiss()
                    }
                })
    }

    /**
     * 依次上传图片,全部上传成功后发布
     */
    private fun uploadImage(url: String) {
        // Uploads a compressed copy; FileUtil.deleteCacheFile runs when all uploads are done or
        // one fails.
        val uploadCompressImagePath = FileUtil.compressImageUpload(url)
        appClient.uploadImgDayLog(File(uploadCompressImagePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<UploadResultBean> {
                    override fun call(uploadResultBean: UploadResultBean?) {
                        // A response without accessUrls neither counts nor continues, so the chain
                        // ends there with no further call.
                        if (uploadResultBean != null && uploadResultBean.body != null && uploadResultBean.body?.accessUrls != null) {
                            val accessUrls = uploadResultBean.body?.accessUrls
                            uploadSuccessCount++
                            if (!TextUtils.isEmpty(uploadSuccessImages)) {
                                uploadSuccessImages = uploadSuccessImages + ";" + accessUrls
                            } else {
                                uploadSuccessImages = accessUrls.toString()
                            }

                            if (selImageList.size == uploadSuccessCount) {  //图片全部上传成功之后
                                FileUtil.deleteCacheFile()
                                publish(uploadSuccessImages ?: "")
                            } else {
                                uploadImage(selImageList.get(uploadSuccessCount))
                            }
                        }
                    }
                }, object : Action1<Throwable> {
                    // Any failure stops the chain, so images after the failed one are never sent.
                    override fun call(e: Throwable?) {
                        FileUtil.deleteCacheFile()
                        showToast(e?.message ?: "图片上传失败")
                        loadingDialog?.dismiss()
                    }
                })
    }

    /**
     * 一次上传全部图片,成功后发布
     */
    private fun uploadImages() {
        val listFile = ArrayList<File>()
        for (i in 0 until selImageList.size) {
            listFile.add(File(selImageList[i]))
        }
        appClient.uploadImages(listFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<UploadResultBean> {
                    override fun call(uploadResultBean: UploadResultBean?) {
                        if (uploadResultBean != null && uploadResultBean.body != null) {
                            val accessUrls = uploadResultBean.body?.accessUrls
                            if (accessUrls != null) {
                                publish(accessUrls)
                            }
                        }
                    }
                }, object : Action1<Throwable> {
                    // On failure only a toast is shown; the loading dialog is not touched here.
                    override fun call(e: Throwable?) {
                        showToast(e?.message ?: "图片上传失败")
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only handles picker results that carry items and use request code 100; any other result
        // is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == 100) {
                if (data != null) {
                    try {
                        val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS)
                        if (images != null && images is ArrayList<*>) {
                            // This cast smart-casts images so the elements below can be read as
                            // ImageItem paths.
                            images as ArrayList<ImageItem>?
                            if (images.size > 0) {
                                for (i in 0 until images.size) {
                                    LoggerUtil.e(TAG, images[i].path)
                                    // New paths are appended after those already chosen, keeping
                                    // the grid order.
                                    selImageList.add(images[i].path)
                                }

                            }

                            imageUrls.clear()
                            // The same rebuild rule as the delete handler: no add tile once nine
                            // images are chosen.
                            if (selImageList.size == 9) {
                                imageUrls.addAll(selImageList)
                            } else {
                                imageUrls.addAll(selImageList)
                                imageUrls.add("-1")
                            }
                            imageAdapter?.setDataList(imageUrls)
                            ListViewUtil.setGridViewHeightBasedOnChildren(findViewById<GridView>(R.id.topic_publish_gv), 3, 50)
                        }
                    } catch (e: Exception) {
                        // A bad extra type is only logged, so the grid keeps its previous content.
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    companion object {
        /**
         * Tag used when logging each picked image path.
         */
        private val TAG = TopicPublishActivity::class.java.simpleName
    }

    /**
     * Returns the layout resource this screen uses.
     */
    override fun initLayout(): Int {
        return R.layout.activity_topic_publish
    }

}
