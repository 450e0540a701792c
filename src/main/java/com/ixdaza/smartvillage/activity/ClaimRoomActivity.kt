/*
 * Lets a user pick a building and unit in a village, enter or pick a room code, and then either
 * claim the room or ask to join it under a chosen identity. onCreate reads the village from the
 * intent bundle, and initData wires the views and loads the building list. Choosing a unit in the
 * two-level picker sets roomInfo and loads that unit's room codes into roomNumberList, which also
 * filters the suggestion list as the user types. The submit button runs checkRoomStatus, whose
 * server status either calls claimRoom at once or reveals the identity selector; a later press
 * with that selector visible calls authorize instead. roomId, roomInfo, ownerId and
 * checkRoomStatusBean are set by earlier steps and read by the request and appeal paths.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.BuildUnitResultBean.BuildBean
import com.ixdaza.smartvillage.bean.BuildUnitResultBean.UnitBean
import com.ixdaza.smartvillage.bean.CheckRoomStatusResultBean.CheckRoomStatusBean
import com.ixdaza.smartvillage.bean.RelationResultBean.RelationBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.bean.RoomNumberResultBean.RoomNumberBean
import com.ixdaza.smartvillage.bean.VillageBean.VillageResultBean
import com.ixdaza.smartvillage.dialog.PromptingDialog
import com.ixdaza.smartvillage.dialog.SingleWheelViewDialog
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DisplayUtils
import com.ixdaza.smartvillage.util.FastClickUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.ImeUtil
import com.ixdaza.smartvillage.util.ListViewUtil
import com.ixdaza.smartvillage.util.ShadowDrawable
import com.vicpin.krealmextensions.queryFirst
import com.zendania.adapter.listview.CommonListAdapter
import com.zendania.adapter.listview.CommonViewListHolder
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/*认领房屋  认领了明确的楼栋数据  */
class ClaimRoomActivity : BaseActivity(), View.OnClickListener {

    /**
     * Every request below subscribes on the io scheduler and observes on the main thread, so
     * success and error callbacks can touch views directly.
     */
    val appClient = YeZhuAppClient()

    /**
     * Holds 0 and is the only type passed to createSelectDialog, where it routes the wheel result
     * into the identity text view.
     */
    private var TYPE_MODIFY_IDENTITY = 0

    private var villageResultBean: VillageResultBean? = null

    /**
     * Index-aligned with unitList: unitList[i] holds the units of buildList[i].
     * setBuildingInfoData fills both together, so the picker's first and second indexes match.
     */
    private var buildList = ArrayList<BuildBean>()
    private var unitList = ArrayList<ArrayList<UnitBean>>()            // 查询楼栋数据集合
    /**
     * Room codes of the currently picked unit. A successful getRoomNumberList replaces it, and an
     * empty result clears it.
     */
    private var roomNumberList = ArrayList<RoomNumberBean>()              // 查询房间编号集合

    /**
     * 0 means no room is matched yet. It is reset when a unit is picked and before matching in
     * checkRoomStatus, and set when a suggestion is tapped.
     */
    var roomId: Long = 0
    /**
     * Set only when the status check returns 3, and passed to the appeal page; otherwise it stays
     * 0.
     */
    private var ownerId: Long = 0 //业主id
    /**
     * Village, building and unit names joined without separators. The padded room code is appended
     * to it to build the address sent in claim, authorize and appeal requests.
     */
    private var roomInfo: String? = null
    /**
     * The last status response. authorize reads it to refuse statuses 1 and 2.
     */
    private var checkRoomStatusBean: CheckRoomStatusBean? = null

    /**
     * Built from the desc of each entry in identityBeanList. Once it is non-empty, getIdentitys
     * treats it as a cache and skips the request.
     */
    private var identityList = ArrayList<String>()           // 身份字符串集合
    private var identityBeanList = ArrayList<RelationBean>()           // 身份实体集合

    /**
     * -1 means no identity is chosen yet, and authorize refuses until the wheel sets it. It
     * indexes identityBeanList.
     */
    private var selectidentityPosition = -1

    private var singleWheelViewDialog: SingleWheelViewDialog? = null
    private var roomNumberAdapter: CommonListAdapter<RoomNumberBean>? = null


    companion object {
        private val TAG = ClaimRoomActivity::class.java.simpleName
        /**
         * Set to the newly created screen in onCreate.
         */
        var instance: ClaimRoomActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText("认领房屋", null)

        instance = this

        // The read is wrapped so that a missing or mismatched extra leaves villageResultBean null;
        // later uses then fall back to villageId 0.
        try {
            val bundle = intent.getBundleExtra(Contants.BUNDLE_KEY)
            if (bundle != null) {
                if (bundle.getSerializable("data") != null) {
                    villageResultBean = bundle.getSerializable("data") as VillageResultBean
                }
            }
        } catch (ex: Exception) {

        }


        // Runs after villageResultBean is read, because it ends by calling getBuildingInfoList,
        // which needs the village id.
        initData()

        // The right title text is the appeal entry. Status 3 labels it "申诉", and other paths clear
        // it, but the listener stays installed.
        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                val bundle = Bundle()
                val roomNumber =
                    findViewById<EditText>(R.id.claim_room_et)?.text.toString()
                var roomNumbers = roomNumber
                // Codes shorter than 4 characters get one leading zero, so "101" becomes "0101"
                // and "5" becomes "05". The same rule appears in checkRoomStatus, claimRoom and
                // authorize, so matching and addresses agree.
                if (roomNumber.length < 4) {
                    roomNumbers = "0$roomNumber"
                }
                bundle.putString("address", roomInfo + roomNumbers)
                bundle.putLong("roomId", roomId)
                bundle.putLong("ownerId", ownerId)
                bundle.putLong("villageId", villageResultBean?.villageId ?: 0)
                bundle.putString(Contants.ENUM_PAGE_TYPE, Contants.ENUM_PAGE_TYPE_APPEAL)
                bundle.putString(Contants.ENUM_PAGE_TITLE, "申诉")
                ActivityHelper.toAppealActivity(this@ClaimRoomActivity, bundle)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Hiding these views resets the status flow before a new building is chosen. The
            // fast-click guard comes after, so the views are hidden even on a rejected tap.
            R.id.claim_room_tv -> {   //选择楼栋
                findViewById<TextView>(R.id.claim_room_error_tv)?.visibility = View.GONE
                findViewById<TextView>(R.id.claim_room_identity_tv)?.visibility = View.GONE
                if (FastClickUtil.isFastClick()) {
                    return
                }
                ImeUtil.hideIme(this)
                // With isShow true, cached units open the picker at once; otherwise the buildings
                // are fetched first.
                getBuildingInfoList(true)
            }
            R.id.claim_room_identity_tv -> {
                getIdentitys()
            }
            // Visibility of the identity view is the switch: it becomes visible only after a
            // status check returned 1, 2 or 3, so this press then sends the identity request.
            R.id.claim_room_bt -> {
                val listView = findViewById<ListView>(R.id.claim_room_lv)
                listView?.visibility = View.GONE

                val identityTv = findViewById<TextView>(R.id.claim_room_identity_tv)
                if (identityTv != null && identityTv.visibility == View.VISIBLE) {

                    authorize()
                } else {
                    checkRoomStatus()
                }
            }
        }
    }

    /**
     * 获取身份字典
     */
    fun getIdentitys() {
        // identityList is filled only by setIdentityInfo after a fetch, so a non-empty list means
        // the dictionary is already loaded.
        if (identityList.size > 0) {//缓存已有身份直接显示
            createSelectDialog(TYPE_MODIFY_IDENTITY)
            return
        }

        // On success identityBeanList is replaced and the dialog opens; a null body or null data
        // shows nothing. Errors with no message are silent.
        appClient.getRelationList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ relationResultBean ->
                if (relationResultBean != null) {
                    if (relationResultBean.body != null) {
                        if (relationResultBean.body?.data != null) {
                            identityBeanList.clear()
                            identityBeanList.addAll(relationResultBean.body?.data as ArrayList<RelationBean>)
                            createSelectDialog(TYPE_MODIFY_IDENTITY)
                        }
                    }
                }
            }, { throwable ->
                if (throwable != null) {
                    if (throwable.message != null) {
                        showToast(throwable.message as String)
                    }
                }

            })

    }

    /**
     * @param type  类型 区分要动的是哪项
     */
    fun createSelectDialog(type: Int) {
        // A new dialog is built on every call. Its handler stores the wheel position and shows the
        // chosen text in the identity view.
        singleWheelViewDialog = SingleWheelViewDialog(this, object : SingleWheelViewDialog.ResultHandler {
            override fun handle(position: Int, content: String?) {
                if (type == TYPE_MODIFY_IDENTITY) {
                    selectidentityPosition = position
                    val identity = findViewById<TextView>(R.id.claim_room_identity_tv)
                    identity?.text = content
                }
            }
        })
        if (type == TYPE_MODIFY_IDENTITY) {
            setIdentityInfo()
        }
        singleWheelViewDialog?.show()
    }

    /**
     * 设置身份
     */
    private fun setIdentityInfo() {
        // initIdentityList always returns true, so an empty identityList is filled from
        // identityBeanList and the dialog is then configured.
        if (identityList.size != 0 || initIdentityList()) {
            singleWheelViewDialog?.setTitle("请选择你的身份")
            singleWheelViewDialog?.setDataList(identityList)

            // Preselects the last entry whose text equals the identity view's current text, and
            // falls back to 0 when nothing matches, such as on first open.
            var i = 0
            val size = identityList.size
            for (j in 0 until size) {
                val str = identityList[j]
                val identity = findViewById<TextView>(R.id.claim_room_identity_tv)
                if (str == identity?.text.toString()) {
                    i = j
                }
            }

            singleWheelViewDialog?.setPosition(i)
        }
    }

    /**
     * 初始化身份集合
     *
     * @return
     */
    private fun initIdentityList(): Boolean {
        // Appends the desc of each entry and skips null ones. It does not clear the list, so it is
        // reached only while identityList is empty.
        for (i in identityBeanList.indices) {
            val relationBean: RelationBean? = identityBeanList[i]
            relationBean?.desc?.let { identityList.add(it) }
        }
        return true
    }

    /**
     * Checks run in order: a unit is chosen, a room code is entered, the code matches a loaded
     * room, there is no local duplicate, and only then the server status is requested.
     */
    private fun checkRoomStatus() {

        val tv = findViewById<TextView>(R.id.claim_room_tv)
        if (TextUtils.isEmpty(tv?.text.toString())) {
            showToast("请先选择房屋楼栋与单元")
            return
        }


        val roomNumber = findViewById<EditText>(R.id.claim_room_et)?.text.toString()
        if (TextUtils.isEmpty(roomNumber)) {
            showToast("请输入房号")
            return
        }

        var roomNumbers = roomNumber
        if (roomNumber.length < 4) {
            roomNumbers = "0$roomNumber"
        }


        // The reset keeps a stale id from an earlier tap from passing the check. If several codes
        // match, the last one wins; for example, input "101" is padded to "0101" and matches
        // roomCode "0101".
        roomId = 0
        for (index in roomNumberList.indices) {
            if (roomNumbers == roomNumberList[index].roomCode.toString()) {
                roomId = roomNumberList[index].roomId
            }
        }

        if (roomId == 0L) {
            showToast("请输入正确的房号")
            return
        }

        // A locally stored RoomBean with this roomId and roomStatus 3 stops the request with the
        // duplicate-claim toast.
        if (RoomBean()
                .queryFirst { equalTo("roomId", roomId); equalTo("roomStatus", 3) } != null) {
            showToast("您已在该房屋下，请勿重复认领")
            return
        }

        appClient.checkRoomStatus(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ checkRoomStatusResultBean ->
                if (checkRoomStatusResultBean != null) {
                    if (checkRoomStatusResultBean.body != null) {
                        if (checkRoomStatusResultBean.body?.data != null) {
                            checkRoomStatusBean = checkRoomStatusResultBean.body?.data

                            // 0 claims directly. 1 and 2 show a transfer or appeal message, and 2
                            // also clears the appeal entry. 3 shows the owner notice and the
                            // appeal entry. Other values change nothing. In cases 1 to 3 the
                            // identity view is shown, so the next submit goes to authorize.
                            when (checkRoomStatusBean?.status) {
                                0 -> claimRoom()
                                1 -> {
                                    val errTv = findViewById<TextView>(R.id.claim_room_error_tv)
                                    errTv?.visibility = View.VISIBLE
                                    val identityTv = findViewById<TextView>(R.id.claim_room_identity_tv)
                                    identityTv?.visibility = View.VISIBLE

                                    val errTv1 = findViewById<TextView>(R.id.claim_room_error_tv)
                                    errTv1?.text = "房屋正在转手中"
                                }
                                2 -> {
                                    val errTv = findViewById<TextView>(R.id.claim_room_error_tv)
                                    errTv?.visibility = View.VISIBLE
                                    val identityTv = findViewById<TextView>(R.id.claim_room_identity_tv)
                                    identityTv?.visibility = View.VISIBLE

                                    val errTv1 = findViewById<TextView>(R.id.claim_room_error_tv)
                                    errTv1?.text = "房屋正在申诉中"

                                    setRightText("", null)
                                }
                                3 -> {
                                    ownerId = checkRoomStatusBean?.ownerId!!
                                    var errTv = findViewById<TextView>(R.id.claim_room_error_tv)
                                    errTv?.visibility = View.VISIBLE
                                    val identityTv = findViewById<TextView>(R.id.claim_room_identity_tv)
                                    identityTv?.visibility = View.VISIBLE

                                    val ownerName = checkRoomStatusBean?.ownerName ?: ""
                                    // Keeps only the first character of the owner name and masks
                                    // the rest with one asterisk each, so a three-character name
                                    // becomes its first character plus "**".
                                    if (ownerName.length > 0) {
                                        // 只显示业主名字的首字，其余用*代替
                                        val sb = StringBuilder()
                                        val cs = ownerName.toCharArray()
                                        for (i in 0 until ownerName.length) {
                                            if (i > 0) {
                                                sb.append("*")
                                            } else {
                                                sb.append(cs[i])
                                            }
                                        }
                                        errTv = findViewById(R.id.claim_room_error_tv)
                                        errTv?.text = "该房屋已被" + sb.toString() + "认领,可以选择成为它的家属/租户,如房屋归属于您，您可以向物业进行申诉"
                                    } else {
                                        errTv = findViewById<TextView>(R.id.claim_room_error_tv)
                                        errTv?.text = "该房屋已被他人认领,可以选择成为它的家属/租户,如房屋归属于您，您可以向物业进行申诉"
                                    }
                                    // Shows the appeal entry in red, which opens the appeal page
                                    // with ownerId and the address.
                                    setRightText("申诉", "#F83542")
                                }
                            }
                        }
                    }
                }
            }, { throwable -> showToast(throwable.message ?: throwable.toString()) })
    }

    /**
     * Reached only for status 0. It sends the user id, login phone, village id and padded address.
     */
    private fun claimRoom() {
        val roomNumber = findViewById<EditText>(R.id.claim_room_et)?.text.toString()
        var roomNumbers = roomNumber
        if (roomNumber.length < 4) {
            roomNumbers = "0$roomNumber"
        }

        val options = RequestOptions.claimRoomRequestOptions(
            roomId,
            HaAccountManager.getManager().userId,
            HaAccountManager.getManager().loginUserPhone,
            villageResultBean?.villageId ?: 0,
            roomInfo + roomNumbers
        )

        appClient.claimRoom(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                val body = bean.body
                // A missing body or data counts as "false". Only the exact string "true" shows
                // success and closes the screen; any other value is silent.
                val result = if (body?.data != null) body.data else "false"
                if (result == "true") {
                    showToast("申请成功")
                    this@ClaimRoomActivity.finish()
                }
            }, { throwable -> showToast(throwable.message ?: throwable.toString()) })
    }

    private fun authorize() {
        // 房屋状态
        var roomStatus = true
        // Uses the stored status from the last check. If no check has run, the bean is null and
        // the request is allowed.
        if (checkRoomStatusBean != null) {
            val status = checkRoomStatusBean!!.status
            when (status) {
                1 -> {
                    roomStatus = false
                    showToast("房屋正在转手中")
                }
                2 -> {
                    roomStatus = false
                    showToast("房屋正在申诉中")
                }
            }
        }

        if (!roomStatus) { // 房屋状态不能申请认领
            return
        }

        // The wheel must have set a position before any request is built.
        if (selectidentityPosition == -1) {
            showToast("请选择身份")
            return
        }


        // The chosen identity code is split on "_". Exactly two parts fill cityCode and u, so
        // "A_B" gives "A" and "B". Any other shape sends both as empty strings.
        var cityCode = ""
        var u = ""
        if (selectidentityPosition != -1) {
            val code = identityBeanList[selectidentityPosition].code
            val codes = code?.split("_")
            if (codes != null) {
                if (codes.size == 2) {
                    cityCode = codes[0]
                    u = codes[1]
                }
            }

        }

        // The room code is re-read and padded the same way as in checkRoomStatus, so the address
        // matches the room that was checked.
        val roomNumber = findViewById<EditText>(R.id.claim_room_et)?.text.toString()
        var roomNumbers = roomNumber
        if (roomNumber.length < 4) {
            roomNumbers = "0$roomNumber"
        }

        val options = RequestOptions.ownerAuthorizeRequestOptions(
            roomId, villageResultBean?.villageId ?: 0,
            cityCode, u, roomInfo + roomNumbers
        )

        // As in claimRoom, only a body data of "true" counts as success. Then a toast is shown and
        // this screen finishes.
        appClient.ownerAuthorize(options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                val body = bean.body
                val result = if (body?.data != null) body.data else "false"
                if (result == "true") {
                    showToast("申请成功")
                    ClaimSearchActivity().finish()
                    ClaimRoomActivity().finish()
                    finish()
                }
            }, { throwable -> showToast(throwable.message ?: throwable.toString()) })
    }

    /**
     * BaseActivity inflates this layout; initData's view lookups depend on its ids.
     */
    override fun initLayout(): Int {
        return R.layout.activity_claim_room
    }

    private fun initData() {

        val listView = findViewById<ListView>(R.id.claim_room_lv)


        // 列表设置阴影
        ShadowDrawable.setShadowDrawable(
            listView, Color.parseColor("#FFFFFF"), DisplayUtils.dp2px(
                this,
                4f
            ), Color.parseColor("#50CCCCCC"), DisplayUtils.dp2px(this, 5f), 0, 0
        )

        findViewById<TextView>(R.id.claim_room_tv)?.setOnClickListener(this)

        findViewById<TextView>(R.id.claim_room_bt)?.setOnClickListener(this)

        findViewById<TextView>(R.id.claim_room_identity_tv)?.setOnClickListener(this)


        // Every edit hides the status views, clears the appeal entry and shows the suggestion
        // list, then filters it by prefix.
        findViewById<EditText>(R.id.claim_room_et)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.claim_room_error_tv)?.visibility = View.GONE
                findViewById<TextView>(R.id.claim_room_identity_tv)?.visibility = View.GONE
                val lv = findViewById<ListView>(R.id.claim_room_lv)
                lv?.visibility = View.VISIBLE
                setRightText("", null)
                if (!TextUtils.isEmpty(s?.toString())) {
                    val roomNumber = s?.toString() ?: ""
                    // With no rooms loaded for the unit, there is nothing to suggest, so the list
                    // is hidden.
                    if (roomNumberList.isEmpty()) {
                        val adapter = findViewById<ListView>(R.id.claim_room_lv)
                        adapter?.visibility = View.GONE

                    } else {

                        // 按输入的房号前缀筛选
                        val records: ArrayList<RoomNumberBean> = ArrayList()
                        for (fm in 0 until roomNumberList.size) {
                            // Keeps codes that start with the typed text; for example, "10" keeps
                            // "101" and "1002" and drops "201". A null roomCode never matches.
                            if (roomNumberList[fm].roomCode?.startsWith(roomNumber) ?: false) {
                                records.add(roomNumberList[fm])
                            }
                        }

                        // Matches replace the adapter data and the list height is recomputed. No
                        // match hides the list and leaves the old adapter data in place.
                        if (!records.isEmpty()) {
                            roomNumberAdapter?.setDataList(records)

                            val mListView = findViewById<ListView>(R.id.claim_room_lv)
                            ListViewUtil.setListViewHeightBasedOnChildren(mListView, 20)
                            return
                        }

                        val adapter = findViewById<ListView>(R.id.claim_room_lv)
                        adapter?.visibility = View.GONE

                        //更新一次
                        val listView = findViewById<ListView>(R.id.claim_room_lv)
                        ListViewUtil.setListViewHeightBasedOnChildren(listView, 20)
                        return
                    }
                } else {
                    //更新一次
                    roomNumberAdapter?.setDataList(roomNumberList)
                }
                //更新一次
                val listView = findViewById<ListView>(R.id.claim_room_lv)
                ListViewUtil.setListViewHeightBasedOnChildren(listView, 20)

            }
        })
        // Send, done or an Enter key-down hides the keyboard. Every branch returns false, so the
        // default editor handling still runs.
        findViewById<EditText>(R.id.claim_room_et)?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == EditorInfo.IME_ACTION_SEND || keyCode == EditorInfo.IME_ACTION_DONE
                    || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.getAction() == KeyEvent.ACTION_DOWN
                ) {
                    ImeUtil.hideIme(this@ClaimRoomActivity)
                    return false
                }
                return false
            }
        })


        // Each row shows a room code. Tapping a row copies the code into the edit text and sets
        // roomId.
        roomNumberAdapter = object : CommonListAdapter<RoomNumberBean>(this, R.layout.item_room_number) {
            override fun convert(viewHolder: CommonViewListHolder, t: RoomNumberBean?, position: Int) {
                viewHolder.setText(R.id.item_room_number_tv, t?.roomCode ?: "")

                // 选中
                viewHolder.setOnClickListener(R.id.item_room_number_rl, View.OnClickListener {
                    if (!TextUtils.isEmpty(t?.roomCode)) {
                        // A tapped row sets roomId directly, though checkRoomStatus recomputes it
                        // from the typed code anyway.
                        roomId = if (t?.roomId != null) t.roomId else 0L
                        val textView = findViewById<EditText>(R.id.claim_room_et)
                        // setText fires afterTextChanged, which makes the list visible again. That
                        // is why the list is hidden at the end of this handler, after the text is
                        // set.
                        textView?.setText(t?.roomCode)
                        findViewById<EditText>(R.id.claim_room_et)?.setSelection(t?.roomCode?.length ?: 0)
                    }

                    ImeUtil.hideIme(this@ClaimRoomActivity)
                    findViewById<TextView>(R.id.claim_room_error_tv)?.visibility = View.GONE
                    findViewById<TextView>(R.id.claim_room_identity_tv)?.visibility = View.GONE
                    setRightText("", null)

                    val editText = findViewById<EditText>(R.id.claim_room_et)
                    editText?.clearFocus()

                    // Moving focus to this view takes it off the edit text, so the keyboard and
                    // cursor leave the field.
                    val view = findViewById<View>(R.id.claim_room_view)
                    view?.requestFocus()

                    val listView = findViewById<ListView>(R.id.claim_room_lv)
                    listView?.visibility = View.GONE
                })
            }
        }


        // roomNumberList is still empty here; the list fills once a unit is picked.
        roomNumberAdapter?.setDataList(roomNumberList)
        findViewById<ListView>(R.id.claim_room_lv)?.adapter = roomNumberAdapter
        val mListView = findViewById<ListView>(R.id.claim_room_lv)
        ListViewUtil.setListViewHeightBasedOnChildren(mListView, 20)

        // Fetches the buildings with isShow true, so the picker opens as soon as they arrive.
        getBuildingInfoList(true)
    }


    /***
     * 弹出楼栋、单元选择器
     */
    private fun showPickerView() {

        val pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置

                val tx = if (buildList.size > 0) buildList[options1].buildingName else ""
                // Both indexes come from the picker and rely on unitList staying aligned with
                // buildList. An empty level yields an empty name and itemId 0.
                val itemNameTx = if (0 < unitList.size && unitList[options1].size > 0) {
                    unitList[options1][option2].itemName
                } else {
                    ""
                }

                val itemId =
                    if (0 < unitList.size && unitList[options1].size > 0) unitList[options1][option2].itemId else 0L
                // For village "V", building "B" and unit "U", the view shows "V>B>U>" and roomInfo
                // becomes "VBU".
                val buildInfo = villageResultBean?.villageName + ">" + tx + ">" + itemNameTx + ">"

                findViewById<TextView>(R.id.claim_room_tv)?.setText(buildInfo)

                val builder = StringBuilder()
                builder.append(buildInfo)
                roomInfo = builder.toString().replace(">", "")
                // Clears any room from the previous unit before its room codes are loaded.
                roomId = 0
                getRoomNumberList(itemId)
            }
        }).setTitleText("")
            .setTitleBgColor(Color.parseColor("#FFFFFF"))
            .setTitleColor(Color.parseColor("#FFFFFF"))
            .setSubmitColor(Color.parseColor("#5B83F7"))
            .setCancelColor(Color.parseColor("#999999"))
            .setDividerColor(Color.parseColor("#F6F6F6"))
            .setBgColor(Color.parseColor("#FFFFFF"))
            .setTextColorCenter(Color.parseColor("#1B1B1B"))
            .setContentTextSize(20)
            .build<Any>()

        // The casts fit the picker's generic API. The second level shows unitList[i] for the
        // building at index i.
        pvOptions.setPicker(buildList as List<Any>, unitList as List<MutableList<Any>>)//二级选择器
        pvOptions.show()
    }

    /***
     * 获取房间号
     * @param itemId
     */
    private fun getRoomNumberList(itemId: Long) {


        // Rooms found replace the list and show it. Null or empty data clears and hides the list
        // with a toast. A request error opens the retry dialog.
        appClient.getRoomInfoListByItemId(itemId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ roomNumberResultBean ->
                if (roomNumberResultBean?.body?.data != null && (roomNumberResultBean.body?.data?.size ?: 0) > 0) {
                    roomNumberList.clear()
                    roomNumberList.addAll(roomNumberResultBean.body?.data!!)
                    val listView = findViewById<ListView>(R.id.claim_room_lv)
                    listView?.visibility = View.VISIBLE
                    roomNumberAdapter?.setDataList(roomNumberList)
                    //更新一次
                    val listViews = findViewById<ListView>(R.id.claim_room_lv)
                    ListViewUtil.setListViewHeightBasedOnChildren(listViews, 20)
                } else {
                    roomNumberList.clear()
                    val listView = findViewById<ListView>(R.id.claim_room_lv)
                    listView?.visibility = View.GONE
                    roomNumberAdapter?.setDataList(roomNumberList)
                    //更新一次
                    val listViews = findViewById<ListView>(R.id.claim_room_lv)
                    ListViewUtil.setListViewHeightBasedOnChildren(listViews, 20)
                    showToast("该单元下没有对应的房屋，请联系物业")
                }
            }, { createALertDialog(itemId) })
    }

    /***
     * 获取房间号失败时提示重试
     * @param itemId
     */
    fun createALertDialog(itemId: Long) {
        // Confirm retries with the same itemId, and cancel closes the whole screen.
        val promptingDialog = PromptingDialog(this@ClaimRoomActivity, object : PromptingDialog.PromptingOnClickListener {
            override fun confirm() {//再次获取
                getRoomNumberList(itemId)
            }

            override fun cancel() {
                this@ClaimRoomActivity.finish()
            }
        })
        promptingDialog.setContent("获取房屋编号异常,是否重新获取")
        promptingDialog.setShowCancel(true)
        promptingDialog.setShowConfirm(true)
        promptingDialog.setConfirmText("重试")
        promptingDialog.setCancelText("退出")
        promptingDialog.show()
    }


    /***
     * 获取台区楼栋信息
     */
    fun getBuildingInfoList(isShow: Boolean) {
        // Cached units with isShow true skip the request. Otherwise the buildings are fetched; a
        // null body or a request error is ignored silently.
        if (!unitList.isEmpty() && isShow) {
            showPickerView()
            return
        }

        val villageId = villageResultBean?.villageId ?: 0
        appClient.getBuildingInfoListByVillageId(villageId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                if (bean.body != null) {
                    setBuildingInfoData(bean.body?.data!!, isShow)
                }
            }, { })
    }


    /***
     * 设置数据
     */
    private fun setBuildingInfoData(list: ArrayList<BuildBean>, isShow: Boolean) {
        // Buildings with no units are left out of both lists, which keeps them index-aligned.
        // Entries are appended without clearing, so it relies on the cache check in
        // getBuildingInfoList to avoid running twice.
        if (!list.isEmpty()) {
            for (i in 0 until list.size) {

                val dataItemsBean = list[i]
                val unitlist = ArrayList<UnitBean>()
                if (dataItemsBean.itemList != null && !dataItemsBean.itemList!!.isEmpty()) {
                    for (j in 0 until dataItemsBean.itemList!!.size) {
                        unitlist.add(dataItemsBean.itemList!![j])
                    }
                    buildList.add(dataItemsBean)
                    unitList.add(unitlist)
                }
            }

            if (isShow) {
                showPickerView()
            }
        } else {
            // An empty result shows a toast only when the picker was requested.
            if (isShow) {
                showToast("房屋数据为空")
            }
        }
    }
}
