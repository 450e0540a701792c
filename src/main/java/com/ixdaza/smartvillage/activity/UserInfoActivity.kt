/*
 * Shows and edits the logged-in user's profile. setData reads the stored UserInfoBean row whose
 * phone equals HaAccountManager's loginUserPhone and fills the views, then getUserInfo refreshes
 * that row from the server and calls setData again. Wheel and date dialogs change only the views,
 * selectJobsPosition and selectHobbysBeanList; hobbies are picked on a separate screen whose
 * result comes back through onActivityResult. The title's save button builds a request from those
 * views and fields, sends it with updateUserinfo and, on success, copies the same values into
 * mUserInfo, saves it and closes the screen. A photo picked on another screen is uploaded, and the
 * returned URL is then sent as the user's photo.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.HobbysBean
import com.ixdaza.smartvillage.bean.HobbysResultBean
import com.ixdaza.smartvillage.bean.JobsBean
import com.ixdaza.smartvillage.bean.JobsResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.UserInfoBean
import com.ixdaza.smartvillage.dialog.SingleWheelViewDialog
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaFileUploadFactory
import com.ixdaza.smartvillage.network.HaFileUploadObject
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.user.HaUserManager
import com.ixdaza.smartvillage.user.HaUserOption
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.CommonUtils
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.DateUtil
import com.ixdaza.smartvillage.util.GlideUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.widget.timeselector.TimeSelector
import com.renmevel.showToastMsg
import com.vicpin.krealmextensions.save
import com.vicpin.krealmextensions.queryFirst
import java.io.File
import kotlinx.android.synthetic.main.activity_user_info.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UserInfoActivity : BaseActivity(), View.OnClickListener {

    /**
     * Row reloaded on every setData call; while it is null, the writes in the save callbacks do
     * nothing because of the safe calls.
     */
    private var mUserInfo: UserInfoBean? = null
    private var singleWheelViewDialog: SingleWheelViewDialog? = null
    private var timeSelectorDialog: TimeSelector? = null
    /**
     * Dialog type codes; createSelectDialog compares its argument against TYPE_MODIFY_SEX,
     * TYPE_MODIFY_MARRY and TYPE_MODIFY_JOBS to choose both the data list and the view its result
     * goes to.
     */
    private var TYPE_MODIFY_SEX: Int = 0
    /**
     * Last photo file returned by the photo screen; it is uploaded as soon as it is received.
     */
    private var file: File? = null
    private var userManager: HaUserManager = HaUserManager(this)
    val appClient = YeZhuAppClient()

    private val sexList = ArrayList<String>()
    private val marryList = ArrayList<String>()
    /**
     * Full hobby catalog from the server, fetched once; goToHobbys sets the isChecked flags on
     * these items before passing them on.
     */
    private val hobbysBeanList = ArrayList<HobbysResultBean>()
    /**
     * Job names shown by the wheel, built from jobsBeanList; a wheel position indexes
     * jobsBeanList, so the two match position for position only while every job has a non-null
     * jobName.
     */
    private val jobsList = ArrayList<String>()
    private val jobsBeanList = ArrayList<JobsResultBean>()

    private val TYPE_MODIFY_BIRTHDAY = 1
    private val TYPE_MODIFY_MARRY = 2
    private val TYPE_MODIFY_JOBS = 4
    /**
     * -1 means no job was picked on this screen; saving then leaves the request's job field unset.
     */
    private var selectJobsPosition = -1
    /**
     * Current hobby selection: rebuilt from the stored row in setData and replaced by the list the
     * hobby screen returns.
     */
    private var selectHobbysBeanList = ArrayList<HobbysResultBean>()


    override fun initLayout(): Int {
        return R.layout.activity_user_info
    }

    /**
     * setData runs before getUserInfo, so cached values appear at once and are overwritten when
     * the server answers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setTitleText("个人资料", null)
        setRightText("保存", null)

        // Collects the edited fields into one request; nothing is sent if the email check fails.
        setRightTextClick(object : TitleRightTvOnClickListener{
            override fun onClick() {
                var authenticationUserOptions: RequestOptions.AuthenticationUserOptions =
                    RequestOptions.AuthenticationUserOptions()
                authenticationUserOptions.nickName = this@UserInfoActivity.userinfo_nickname_et?.text?.toString()

                val email_address = userinfo_email_et?.text.toString()
                // An empty email is allowed; only non-empty text must pass CommonUtils.isEmail.
                if (!TextUtils.isEmpty(email_address) && !CommonUtils.isEmail(email_address)) {
                    this@UserInfoActivity.showToast("邮箱格式不正确")
                    return
                }

                authenticationUserOptions.mail = userinfo_email_et?.text.toString()

                // Only the exact label "已婚" maps to 1; any other text, including an empty view,
                // sends 0.
                var isMarry: Int = when (userinfo_marryed_tv?.text.toString()) {
                  "已婚" ->  1
                  else ->  0
                }
                authenticationUserOptions.marryed = isMarry
                authenticationUserOptions.birthday = userinfo_birthday_tv?.text.toString()

                // Joins the selected hobby ids with commas, e.g. ids 3, 7 and 9 give "3,7,9"; an
                // empty selection sends "".
                var hobbys = "";
                for (i in 0 until selectHobbysBeanList.size) {
                   hobbys = when (i) {
                        0 ->  "${selectHobbysBeanList[i].id}"
                        else -> "$hobbys,${selectHobbysBeanList[i].id}"
                    }
                }
                authenticationUserOptions.hobbys = hobbys

                if (selectJobsPosition != -1) {
                    authenticationUserOptions.job = jobsBeanList.get(selectJobsPosition).id
                }
                saveUserInfo(authenticationUserOptions)
            }
        })

        // Each registered view routes its clicks to onClick, which switches on the view id.
        userinfo_avatart_iv?.setOnClickListener(this)
        userinfo_marryed_rl?.setOnClickListener(this)
        userinfo_birthday_rl?.setOnClickListener(this)
        userinfo_habbys_rl?.setOnClickListener(this)
        userinfo_job_rl?.setOnClickListener(this)

        setData()
        getUserInfo()
    }

    /**
     * Runs the request on the io scheduler and handles the result on the main thread; a failure is
     * ignored and the screen keeps its cached data.
     */
    fun getUserInfo() {
        appClient
            .getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result != null) {
                        var body = result.body;
                        if (body != null) {
                            // The body is stored first, so that setData's query by phone reads the
                            // fresh values.
                            body.save()
                            setData()
                            HaAccountManager.manager.userId = body.userId
                            // Null strings from the server are stored as "" in the account
                            // manager.
                            HaAccountManager.manager.userName = body.userName ?: ""
                            HaAccountManager.manager.loginUserPhone = body.phone ?: ""
                            HaAccountManager.manager.lastUserPhone = body.phone ?: ""
                            HaAccountManager.manager.gemvaryToken = body.gemvaryToken ?: ""
                        }
                    }
                }, { }
            )
    }

    /**
     * Rereads the stored row and pushes it into every view; it is called after each successful
     * server update, so the views always reflect the saved row.
     */
    private fun setData() {
        mUserInfo = UserInfoBean().queryFirst {
            equalTo("phone", HaAccountManager.manager.loginUserPhone)
        }

        val photo: String = mUserInfo?.photo ?: ""
        val weixinIcon: String = mUserInfo?.weixinIcon ?: ""
        // Avatar priority: the uploaded photo, then weixinIcon, then the default image when both
        // are empty.
        if (!TextUtils.isEmpty(photo)) {
            userinfo_avatart_iv?.let {
                GlideUtil.loadCircleImage(this, it, photo)
            }
        } else if (!TextUtils.isEmpty(weixinIcon)) {
            userinfo_avatart_iv?.let {
                GlideUtil.loadCircleImage(this, it, weixinIcon)
            }
        } else {
            userinfo_avatart_iv?.setImageResource(R.mipmap.icon_photo_default)
        }

        val nickName: String? = userinfo_nickname_et?.text?.toString()
        // The nickname is filled only while the field is empty, so a refresh never overwrites text
        // the user has typed; the cursor is moved to its end.
        if (TextUtils.isEmpty(nickName)) {
            userinfo_nickname_et?.setText(mUserInfo?.nickName)
            if (!TextUtils.isEmpty(mUserInfo?.nickName)) {
                userinfo_nickname_et?.setSelection(mUserInfo?.nickName?.length ?: 0)
            }
        }

        userinfo_phone_tv?.text = mUserInfo?.phone
        userinfo_name_tv?.text = mUserInfo?.userName
        userinfo_idcard_tv.text = mUserInfo?.idCardNo
        userinfo_email_et.setText(mUserInfo?.mail)

        // Gender codes 0, 1 and 2 pick a label; any other value, or a null row, leaves the view as
        // it was.
        when (mUserInfo?.gender) {
            0 -> userinfo_sex_tv?.text = "保密"
            1 -> userinfo_sex_tv?.text = "男"
            2 -> userinfo_sex_tv?.text = "女"
        }

        var birthyDay = mUserInfo?.birthday
        if (birthyDay != null) {
            // Keeps only the date part, e.g. "1990-05-01 00:00:00" shows as "1990-05-01".
            if (birthyDay.contains(" ")) {
                userinfo_birthday_tv?.text = birthyDay.split(" ")[0]
            } else {
                userinfo_birthday_tv?.text = birthyDay
            }
        }
        when (mUserInfo?.isMarry) {
            0 -> userinfo_marryed_tv?.text = "未婚"
            1 -> userinfo_marryed_tv?.text = "已婚"
        }
        // Pairs the comma-separated ids in hobbys with the names in hobbysDesc by position, e.g.
        // "3,7" and ["a","b"] give (3,a) and (7,b); nothing is added when the counts differ. A
        // non-numeric id throws, is caught and printed, and leaves the list partly filled.
        try {
            val hobbys = mUserInfo?.hobbys
            if (hobbys != null) {
                selectHobbysBeanList.clear()
                if (hobbys.contains(",")) {
                    val hobbysStr = hobbys.split(",")
                    val hobbysStrSize = hobbysStr.size
                    if (mUserInfo?.hobbysDesc != null && hobbysStrSize == mUserInfo!!.hobbysDesc!!.size) {
                        for (i in 0 until hobbysStrSize) {
                            val hobbysBean = HobbysResultBean()
                            hobbysBean.id = Integer.parseInt(hobbysStr[i])
                            hobbysBean.hobby = mUserInfo?.hobbysDesc!![i]
                            selectHobbysBeanList.add(hobbysBean)
                        }
                    }
                } else {
                    // A single id without a comma needs exactly one description; an empty hobbys
                    // string fails toInt and ends up in the catch.
                    if (mUserInfo?.hobbysDesc != null && mUserInfo?.hobbysDesc?.size == 1) {
                        val hobbysBean = HobbysResultBean()
                        hobbysBean.id = hobbys.toInt()
                        hobbysBean.hobby = mUserInfo!!.hobbysDesc!![0]
                        selectHobbysBeanList.add(hobbysBean)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The shown text joins names with "/", e.g. ["a","b"] gives "a/b"; it stays null, clearing
        // the view, when the row has no descriptions.
        var hobbysStr: String? = null
        var hobbysDesc = mUserInfo?.hobbysDesc
        if (hobbysDesc != null) {
            for (i in 0 until hobbysDesc.size) {
                hobbysStr = when (i) {
                    0 -> "${hobbysDesc[i]}"
                    else -> "$hobbysStr/${hobbysDesc[i]}"
                }
            }
        }
        userinfo_habbys_tv?.text = hobbysStr
        userinfo_job_tv?.text = mUserInfo?.jobDesc ?: ""
    }

    /**
     * Any value emitted by updateUserinfo counts as success; the result itself is not examined,
     * and an error only shows a toast.
     */
    private fun saveUserInfo(authenticationUser: RequestOptions.AuthenticationUserOptions) {
        appClient
            .updateUserinfo(authenticationUser)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                mUserInfo?.nickName = authenticationUser.nickName ?: ""
                mUserInfo?.mail = authenticationUser.mail ?: ""
                mUserInfo?.birthday = authenticationUser.birthday ?: ""
                mUserInfo?.isMarry = authenticationUser.marryed
                // The job name and id are taken from the cached catalog by the wheel position
                // picked on this screen.
                if (selectJobsPosition != -1) {
                    mUserInfo?.job = jobsBeanList[selectJobsPosition].id ?: 0
                    mUserInfo?.jobDesc = jobsBeanList[selectJobsPosition].jobName ?: ""
                }

                // Rebuilds hobbys and hobbysDesc from the selection, using the same comma-joined
                // id format as the request.
                mUserInfo?.hobbysDesc?.clear()
                mUserInfo?.hobbys = ""
                var hobbysStr = ""
                var hobbysStrList = ArrayList<String>();
                if (selectHobbysBeanList.size > 0) {
                    for (i in  0 until selectHobbysBeanList.size) {
                        hobbysStr = when (i) {
                            0 -> "${selectHobbysBeanList.get(i).id}"
                            else -> "$hobbysStr,${selectHobbysBeanList[i].id}"
                        }
                        hobbysStrList.add(selectHobbysBeanList[i].hobby ?: "")
                    }
                }
                mUserInfo?.hobbys = hobbysStr
                mUserInfo?.hobbysDesc?.clear()
                mUserInfo?.hobbysDesc?.addAll(hobbysStrList)
                // The row is saved before setData reads it back; finish then closes the screen
                // right after the toast.
                mUserInfo?.save()

                setData()
                showToast("保存成功")
                finish()
            }, { showToast("更新失败") })
    }

    /**
     * A null view is ignored; ids with no case do nothing.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when(v.id) {
            R.id.userinfo_sex_rl -> createSelectDialog(TYPE_MODIFY_SEX)
            R.id.userinfo_birthday_rl -> createBirthDateSelectDialog()
            R.id.userinfo_marryed_rl -> createSelectDialog(TYPE_MODIFY_MARRY)
            R.id.userinfo_habbys_rl -> getHobbys()
            R.id.userinfo_job_rl -> getJobs()
            R.id.userinfo_avatart_iv -> openSelectPhoto(false)

        }
    }

    /**
     * Builds a new dialog on each call; its handler writes the chosen text to the matching view,
     * and for jobs also stores the wheel position that saving uses.
     */
    fun createSelectDialog(type: Int) {
        singleWheelViewDialog = SingleWheelViewDialog(this, object: SingleWheelViewDialog.ResultHandler{
            override fun handle(position: Int, text: String?) {
                if (type == TYPE_MODIFY_SEX) {
                    userinfo_sex_tv?.text = text
                } else if (type == TYPE_MODIFY_MARRY) {
                    userinfo_marryed_tv?.text = text
                } else if (type == TYPE_MODIFY_JOBS) {
                    selectJobsPosition = position
                    userinfo_job_tv?.text = text
                }
            }
        })

        // The dialog's data list and start position are set before show, based on the type.
        if (type == TYPE_MODIFY_SEX) {
            this.setSexInfo()
        } else if (type == TYPE_MODIFY_MARRY) {
            this.setMarryInfo()
        } else  if (type == TYPE_MODIFY_JOBS) {
            this.setJobsInfo()
        }
        singleWheelViewDialog?.show();
    }

    private fun setSexInfo() {
        // Each list is filled once on first use; initSexList always returns true, so the dialog is
        // then set up.
        if (sexList.size != 0 || initSexList()) {
            singleWheelViewDialog?.setTitle("请选择性别")
            singleWheelViewDialog?.setDataList(sexList)

            var position = 0;
            // Starts the wheel at the entry equal to the shown label; with no match it starts at
            // 0, and with duplicates the last match wins.
            for (i in 0 until sexList.size) {
                if (sexList[i] == userinfo_sex_tv?.text.toString()) {
                    position = i
                }
            }
            singleWheelViewDialog?.setPosition(position)
        }
    }

    private fun initSexList(): Boolean {
        sexList.add("保密")
        sexList.add("男")
        sexList.add("女")
        return true
    }

    private fun setMarryInfo() {
        if (marryList.size != 0 || initMarryList()) {
            singleWheelViewDialog?.setTitle("婚姻情况")
            singleWheelViewDialog?.setDataList(marryList)

            var position = 0;
            for (i in 0 until marryList.size) {
                if (marryList[i] == userinfo_marryed_tv?.text.toString()) {
                    position = i
                }
            }
            singleWheelViewDialog?.setPosition(position)
        }
    }

    private fun initMarryList(): Boolean {
        marryList.add("未婚")
        marryList.add("已婚")
        return true
    }

    /**
     * Same flow as the other pickers, using jobsList; once that list is filled it is never
     * rebuilt.
     */
    private fun setJobsInfo() {
        if (jobsList.size != 0 || initJobsList()) {
            singleWheelViewDialog?.setTitle("请选择你的职业")
            singleWheelViewDialog?.setDataList(jobsList)

            var position = 0;
            for (i in 0 until jobsList.size) {
                if (jobsList[i] == userinfo_job_tv?.text.toString()) {
                    position = i
                }
            }
            singleWheelViewDialog?.setPosition(position)
        }
    }

    /**
     * Copies job names from the catalog, skipping null names; it always returns true.
     */
    private fun initJobsList(): Boolean {
        for (i in 0 until jobsBeanList.size) {
            jobsBeanList[i]?.jobName?.let { jobsList.add(it) }
        }
        return true
    }

    /**
     * Offers dates from 1920-01-01 to DateUtil's current date string in year-month-day mode; the
     * chosen value is cut at the first space.
     */
    private fun createBirthDateSelectDialog() {
        timeSelectorDialog = TimeSelector(this,  object : TimeSelector.ResultHandler {
            override fun handle(time: String) {
                userinfo_birthday_tv.text = time.split(" ")[0]
            }

        }, "1920-01-01 00:00", DateUtil.getInstance().getStringDate())
        timeSelectorDialog?.setIsLoop(false)
        timeSelectorDialog?.setMode(TimeSelector.MODE.YMD)
        timeSelectorDialog?.setTitle("请选择你的出生日期")
        // Opens at the shown birthday, or when none is shown at DateUtil's date 20 years back.
        if (!TextUtils.isEmpty(userinfo_birthday_tv?.text.toString())) {
            timeSelectorDialog?.show(userinfo_birthday_tv?.text.toString())
        } else {
            timeSelectorDialog?.show(DateUtil.getInstance().getYearBefore(20))
        }
    }

    /**
     * Uses the cached job names when present; otherwise it fetches the catalog once and opens the
     * picker only when the body and its data are non-null. On failure it shows the error message,
     * if there is one.
     */
    fun getJobs() {
        if (jobsList.size > 0) {
            this.createSelectDialog(TYPE_MODIFY_JOBS)
        } else {
            appClient.getJobs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jobsBeanResult ->
                    if (jobsBeanResult != null) {
                        val jobsBean: JobsBean.JobsBodyBean? = jobsBeanResult.body;
                        if (jobsBean != null) {
                            var data = jobsBean.data
                            if (data != null) {
                                jobsBeanList.clear()
                                jobsBeanList.addAll(data)
                                this@UserInfoActivity.createSelectDialog(TYPE_MODIFY_JOBS)
                            }
                        }
                    }
                }) { e -> if (e != null ) e.message?.let { showToast(it) } }
        }
    }

    /**
     * Same caching rule as getJobs: the catalog is fetched only while the cached list is empty.
     */
    fun getHobbys() {
        if (hobbysBeanList.size > 0) {
            this.goToHobbys()
        } else {
            appClient.getHobbys()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ hobbysBeanResult ->
                    if (hobbysBeanResult != null) {
                        val hobbysBean: HobbysBean.HobbysBodyBean? = hobbysBeanResult.body;
                        if (hobbysBean != null) {
                            var data = hobbysBean.data
                            if (data != null) {
                                hobbysBeanList.clear()
                                hobbysBeanList.addAll(data)
                                this@UserInfoActivity.goToHobbys()
                            }
                        }
                    }
                }) { e -> if (e != null ) e.message?.let { showToast(it) } }
        }
    }

    /**
     * Marks each catalog item by name, using the current selection when there is one and the
     * stored hobbysDesc otherwise. Only the first branch resets the flags to false; the second
     * only sets them.
     */
    fun goToHobbys() {
        if (selectHobbysBeanList.size > 0) {
            for (i in  0 until hobbysBeanList.size) {
                hobbysBeanList[i]?.isChecked = false
                for (j in 0 until selectHobbysBeanList.size) {
                    if ((selectHobbysBeanList[j]?.hobby ?: "") == hobbysBeanList[i].hobby) {
                        hobbysBeanList[i]?.isChecked = true
                    }
                }
            }
        } else {
            for (i in  0 until hobbysBeanList.size) {
                if (mUserInfo?.hobbysDesc != null && mUserInfo!!.hobbysDesc!!.isNotEmpty()) {
                    for (j in 0 until mUserInfo!!.hobbysDesc!!.size) {
                        if (mUserInfo!!.hobbysDesc!![j] == hobbysBeanList[i].hobby) {
                            hobbysBeanList[i]?.isChecked = true
                        }
                    }
                }
            }
        }

        val bundle = Bundle()
        // The whole catalog, flags included, is passed under the key "data".
        bundle.putSerializable("data", hobbysBeanList)
        ActivityHelper.toHobbysActivity(this, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (singleWheelViewDialog != null) {
            singleWheelViewDialog = null
        }
        if (timeSelectorDialog != null) {
            timeSelectorDialog = null
        }
    }

    /**
     * A photo result is recognized by its result code alone, whatever the request code; the hobby
     * result needs request code 100 and non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == SelectPhotoActivity.RESULT_SEND_BITMAP_DATA) {
            if (data == null || !data.hasExtra("file")) {
                showToast("没找到合适的照片")
                return
            } else {
                // The "file" extra must hold a File; the cast throws if it holds anything else.
                file = data.getSerializableExtra("file") as File
                file?.let { uploadAvatarImage(it) }
            }
        } else if (requestCode == 100 && data != null) {
            val bundle = data.getBundleExtra(Contants.BUNDLE_KEY)
            if (selectHobbysBeanList.size > 0) {
                selectHobbysBeanList.clear()
            }
            // The returned list replaces the selection entirely; it is read from the bundle under
            // Contants.BUNDLE_KEY with the key "data".
            selectHobbysBeanList = bundle.getSerializable("data") as ArrayList<HobbysResultBean>
            // Names are joined with "/" for display, e.g. ["a","b"] gives "a/b"; an empty list
            // leaves the text null.
            var hobbysStr: String? = null;
            if (selectHobbysBeanList.size > 0) {
                for (i in 0 until selectHobbysBeanList.size) {
                    hobbysStr = when (i) {
                      0 -> selectHobbysBeanList[i]?.hobby ?: ""
                      else -> "$hobbysStr/${selectHobbysBeanList[i]?.hobby}"
                    }
                }
            }
            userinfo_habbys_tv.text = hobbysStr
        }
    }

    /**
     * Uploads the file; the response's accessUrls becomes the new photo URL, and a missing body or
     * URL does nothing further.
     */
    private fun uploadAvatarImage(file: File) {
        appClient
            .uploadImage(file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result != null && result.body != null) {
                        result.body?.accessUrls?.let { updateUserInfoPhoto(it)}
                    }
                }, { showToast("更新失败") }
            )
    }

    /**
     * Sends only the photo plus the stored marital value (0 when there is no row); on success the
     * row is updated, saved and shown again.
     */
    private fun updateUserInfoPhoto(photo: String) {
        var authenticationUserOptions: RequestOptions.AuthenticationUserOptions =
            RequestOptions.AuthenticationUserOptions()
        authenticationUserOptions.photo = photo
        authenticationUserOptions.marryed = mUserInfo?.isMarry?: 0

        appClient
            .updateUserinfo(authenticationUserOptions)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {result ->
                    mUserInfo?.photo = photo
                    mUserInfo?.save()
                    setData()
                    showToast("更新成功")
                }, { showToast("更新失败") }
            )
    }

    /**
     * Sends the image and the feature data as two files that share one timestamp base name, e.g.
     * "1700000000000.jpg" and "1700000000000.data".
     */
    private fun uploadFaceData(fileImageBytes: ByteArray, fileFaceBytes: ByteArray, isUploadImage: Boolean) {
        val fileUploadObjects = ArrayList<HaFileUploadObject>()
        val timeMillis = System.currentTimeMillis()

        val uploadImageObject = HaFileUploadObject()
        uploadImageObject.fileBytes = fileImageBytes
        uploadImageObject.fileName = "$timeMillis.jpg"
        fileUploadObjects.add(uploadImageObject)

        val uploadFeatureDataObject = HaFileUploadObject()
        uploadFeatureDataObject.fileBytes = fileFaceBytes
        uploadFeatureDataObject.fileName = "$timeMillis.data"
        fileUploadObjects.add(uploadFeatureDataObject)

        HaFileUploadFactory.asyncRequestJSON(fileUploadObjects, object : INetworkCallback<String> {
            override fun success(s: String) {
                Log.e("s", s)

                // The response is split on ";" with trailing empty parts dropped.
                val arrayImages = s.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (image in arrayImages) {
                }
            }

            override fun error(errorCode: Int, msg: String) {
                showToastMsg(this@UserInfoActivity, msg)
            }
        })
    }

    /**
     * The response's data is cast to Boolean; when it is true, the stored row gets the new
     * avatarUrl (or "" for null) and avatarStatus 0 and is saved.
     */
    private fun updateUserInfo(avatarUrl: String?, avatarFeatureUrl: String?) {
        val updateData = HaUserOption.Update(null, null, avatarUrl, avatarFeatureUrl)

        userManager.asyncUpdateUserInfo(updateData, object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(basicNetworkResponseBody: BasicNetworkResponseBody) {
                val isSuccess = basicNetworkResponseBody.data as Boolean?
                if (isSuccess!!) {
                    UserInfoBean().queryFirst {
                        equalTo("phone", HaAccountManager.manager.loginUserPhone)
                    }?.apply {
                        this.avatarUrl = avatarUrl ?: ""
                        this.avatarStatus = 0
                        save()
                    }
                    showToast("上传成功")
                } else {
                    showToast("上传失败")
                }
            }

            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }
        })
    }

    companion object {
        /**
         * Class simple name, used as a log tag.
         */
        private val TAG = UserInfoActivity::class.java.simpleName
    }
}
