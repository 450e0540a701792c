/*
 * Lets the user dial a number on an on-screen keypad and place an audio or video call to the
 * household contacts registered under that number in a village. The village id arrives through the
 * launching intent, the keypad and edit text collect the number, and each call button validates
 * the input before querying contacts. The asynchronous contact lookup decides the next step: an
 * empty result shows a toast, otherwise the contacts' phones are ordered and handed to the audio
 * or video conversation screen as a string list.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseContactListResult
import com.ixdaza.smartvillage.house.HouseOption
import com.ixdaza.smartvillage.model.UserInfo
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.widget.DialKeyBoardView
import com.ixdaza.smartvillage.yzx.activity.AudioConverseActivity
import com.ixdaza.smartvillage.yzx.activity.VideoConverseActivity

/**
 * The screen's layout is supplied through initLayout rather than set in onCreate.
 */
class CallPhoneActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_call_phone
    }

    /**
     * Created at field initialisation with this activity as its argument, so one manager serves
     * every lookup made by this screen.
     */
    private val houseManager = HaHouseManager(this)
    private var mEditText: EditText? = null
    private var villageId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("户户通",null)

         // A missing extra yields -1, which getCallUserByNumber treats as "no village" and then
         // silently does nothing.
         villageId = intent.getLongExtra(VILLAGE_ID_KEY, -1);

        val dialKeyBoardView = findViewById<DialKeyBoardView>(R.id.activity_call_phone_dial_keyboard)
        mEditText = findViewById<EditText>(R.id.activity_call_phone_editText)
        val delText = findViewById<ImageView>(R.id.activity_call_phone_editText_back)
        // Each key press appends its text at the end of the field, wherever the cursor is.
        dialKeyBoardView.mDialKeyBoardListener = {
            mEditText!!.editableText.insert(mEditText!!.text.length, it)
        }
        mEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The delete icon is hidden (INVISIBLE keeps its space) whenever the field becomes
                // empty and shown again as soon as it holds text.
                delText.visibility = if (s.isEmpty()) View.INVISIBLE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        // Tapping the delete icon clears the whole number, not just the last digit.
        delText.setOnClickListener {
            if (mEditText?.editableText?.length!! > 0) {
                mEditText?.setText("")
            }
        }
        // Audio call: blank or whitespace-only input is ignored without a message.
        findViewById<View>(R.id.activity_call_phone_function_call).setOnClickListener {
            if(!checkInputNumber()){
                return@setOnClickListener
            }
            getCallUserByNumber(true)

        }
        // Same flow as the audio button, but ends in the video conversation screen.
        findViewById<View>(R.id.activity_call_phone_function_video).setOnClickListener {
            if(!checkInputNumber()){
                return@setOnClickListener
            }
            getCallUserByNumber(false)
        }

    }

    /**
     * Holds the contacts from the latest successful lookup; it is replaced on each success.
     */
    private var mUserInfos: ArrayList<UserInfo>? = null
    private fun getCallUserByNumber(isAudio: Boolean) {
        if(villageId < 0){
            return
        }
        val number = mEditText!!.text.toString().trim()
        if (TextUtils.isEmpty(number)) {
            showToast(R.string.please_input_your_number)
            return
        }
        // The result arrives later through the callback, so each button tap starts its own
        // independent lookup.
        houseManager.asyncGetHouseHolderConstacts(HouseOption.QueryContact(villageId,number),object : INetworkCallback<HouseContactListResult> {
            override fun success(result: HouseContactListResult) {
                // A null list and an empty list are handled the same way: a toast and no call.
                if(result.data == null || result.data!!.isEmpty()){
                    showToast("没有住户")
                    return
                }else{
                    mUserInfos = result.data
                    if(isAudio){
                        callAudio(mUserInfos!!)
                    }else{
                        callVideo(mUserInfos!!)
                    }
                }
            }
            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }
        })
    }

    /**
     * True only when the field exists and its trimmed text is non-empty, e.g. "  12 " passes and "
     * " fails.
     */
    private fun checkInputNumber():Boolean{
        if (mEditText != null && !TextUtils.isEmpty(mEditText!!.text.toString().trim())) {
            return true
        }
        return false
    }


    /**
     * Owners are inserted at index 0, so they come before other users and later owners precede
     * earlier ones: [tenant A, Owner B, Owner C] becomes [C, B, A].
     */
    private fun callVideo(infos: ArrayList<UserInfo>){
        val caller = ArrayList<String>()
        infos.forEach {
            if(it.mode == 600 || it.phone == null){// users in mode 600 or without a phone are not called
                return@forEach
            }
            if("Owner"==it.userType){
                // Users without a phone were skipped above.
                caller.add(0,it.phone!!)
            }else{
                caller.add(it.phone!!)
            }

        }
        val intent = Intent(this, VideoConverseActivity::class.java)
        // REORDER_TO_FRONT brings an already running conversation activity forward instead of
        // stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putStringArrayListExtra("USER_INFO_LIST_KEY", caller)
        startActivity(intent)
    }


    /**
     * Builds the phone list in the same order as callVideo, but opens the audio conversation
     * screen.
     */
    private fun callAudio(infos: ArrayList<UserInfo>){
        val caller = ArrayList<String>()
        infos.forEach {
            if(it.mode == 600 || it.phone == null){// users in mode 600 or without a phone are not called
                return@forEach
            }
            if("Owner"==it.userType){
                caller.add(0,it.phone!!)
            }else{
                caller.add(it.phone!!)
            }

        }
        val intent = Intent(this, AudioConverseActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putStringArrayListExtra("USER_INFO_LIST_KEY", caller)
        startActivity(intent)
    }

    private fun callAudio(info: UserInfo){
        val phone = info.phone
        val intent = Intent(this, AudioConverseActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtra("userName", info.userName)
        intent.putExtra("userId", "00000000000")
        intent.putExtra("call_phone", "00000000000")
        intent.putExtra("callType", 1)
        startActivity(intent)
    }

    private fun callVideo(info: UserInfo){
        val phone = info.phone
        val intent = Intent(this, VideoConverseActivity::class.java);
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtra("userName", info.userName)
        intent.putExtra("userId", "00000000000")
        intent.putExtra("call_phone", "00000000000")
        startActivity(intent)
    }



    companion object {

        private val TAG = "CallPhoneActivity"
        /**
         * Key under which callers put the village id as a Long extra.
         */
        val VILLAGE_ID_KEY = "VILLAGE_ID_KEY"

    }
}
