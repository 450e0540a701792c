/*
 * Manages who is authorized on the room currently marked as checked. It shows the existing
 * authorizations in a list, adds a new one from the phone, name and expiry entered in a header
 * form, and deletes one after a long press and a confirmation. onCreate loads the checked
 * RoomBean, sets up contact suggestions if three permissions are already granted (otherwise it
 * asks for them one at a time), builds the header views and then fetches the list. Adding and
 * deleting both go through houseManager and reload the list through getAuthList when they succeed.
 * When no room is checked, room id 0 is sent.
 */
package com.ixdaza.smartvillage.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.AuthManagerAdapter
import com.ixdaza.smartvillage.adapter.ContactsAdapter
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.HouseHolderOption
import com.ixdaza.smartvillage.house.RoomAuthorListResult
import com.ixdaza.smartvillage.model.ContactInfo
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ContactsManager
import com.ixdaza.smartvillage.util.DateUtil
import com.ixdaza.smartvillage.util.DialogManager
import com.vicpin.krealmextensions.queryFirst

/**
 * 授权信息管理
 */
class AuthManagerActivity : BaseActivity() {
    /**
     * Layout resource that BaseActivity inflates for this screen.
     */
    override fun initLayout(): Int {
        return R.layout.activity_auth_manager
    }

    /**
     * Filled only by getAuthList, and replaced on each successful fetch.
     */
    private var adapter: AuthManagerAdapter? = null
    /**
     * Phone field in the header; it gets contact suggestions only when the permission check in
     * onCreate passes and contacts were found.
     */
    private var phoneAcText: AutoCompleteTextView? = null
    private var nameAcText: EditText? = null
    private var messageIcon: ImageView? = null
    private var agingParent: RelativeLayout? = null
    /**
     * Holds either the perpetual text or a yyyy-MM-dd date; submitAuthorInfo turns this text into
     * the expiry it sends.
     */
    private var agingText: TextView? = null
    /**
     * Link that resets the expiry to perpetual; it is hidden at start and shown only after a date
     * is picked.
     */
    private var setPerpetualText: TextView? = null
    private var authBtn: Button? = null
    /**
     * Sends the list, add and delete requests; every result comes back through an
     * INetworkCallback.
     */
    private val houseManager = HaHouseManager(this)
    /**
     * Takes focus after a suggestion is chosen, so focus leaves the phone field.
     */
    private lateinit var btnFocusView: View

    /**
     * Null when no room is checked, in which case every request uses room id 0.
     */
    private var roomBean: RoomBean? = null
    private var contactsAdapter: ContactsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("授权管理", null)
        //获取当前房屋信息
        roomBean = RoomBean().queryFirst { equalTo("isChecked", true) }
        // All three permissions must already be granted to load contacts; if any one is missing,
        // no suggestions are set up on this launch.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            //获取联系人数据
            ContactsManager.instance.startTask { contacts ->
                if (contacts.isNotEmpty()) {
                    this@AuthManagerActivity.contactsAdapter = ContactsAdapter(contacts)
                    this@AuthManagerActivity.contactsAdapter?.onItemSelectedListener = { contactInfo ->
                        if (!TextUtils.isEmpty(contactInfo.phone)) {
                            // Strips spaces so a number shown as "138 0013 8000" is entered as
                            // "13800138000", then puts the cursor at the end.
                            phoneAcText!!.setText(contactInfo.phone.replace(" ", ""))
                            phoneAcText!!.setSelection(phoneAcText!!.text.toString().length)
                        }
                        if (!TextUtils.isEmpty(contactInfo.name)) {
                            nameAcText!!.setText(contactInfo.name)
                        }
                        btnFocusView.requestFocus()
                    }
                    phoneAcText?.setAdapter(contactsAdapter)
                    contactsAdapter?.notifyDataSetChanged()
                }
            }
        } else {
            showToast("请添加读写通信录权限")
            // Asks only for the first missing permission; onRequestPermissionsResult carries on
            // with the rest.
            insertYilinliContactToBooks()
        }
        val listView = findViewById<View>(R.id.activity_auth_manager_listView) as ListView
        val inflater = LayoutInflater.from(this)
        // The header holds the input form and scrolls with the list; it is inflated without a
        // parent.
        val mHeaderView = inflater.inflate(R.layout.auth_manager_header_layout, null) as LinearLayout
        phoneAcText = mHeaderView.findViewById<View>(R.id.activity_auth_manager_phone) as AutoCompleteTextView
        nameAcText = mHeaderView.findViewById<View>(R.id.activity_auth_manager_name) as EditText
        messageIcon = mHeaderView.findViewById<View>(R.id.activity_auth_manager_message) as ImageView
        agingParent = mHeaderView.findViewById<View>(R.id.activity_auth_manager_aging_parent) as RelativeLayout
        agingText = mHeaderView.findViewById<View>(R.id.activity_auth_manager_aging_text) as TextView
        setPerpetualText = mHeaderView.findViewById<View>(R.id.activity_auth_manager_set_perpetual) as TextView
        setPerpetualText!!.visibility = View.GONE
        authBtn = mHeaderView.findViewById<View>(R.id.activity_auth_manager_auth_btn) as Button
        btnFocusView = mHeaderView.findViewById<View>(R.id.btnFocusView)
        // The header is added before the adapter is set, and it takes list position 0.
        listView.addHeaderView(mHeaderView)
        adapter = AuthManagerAdapter()
        listView.adapter = adapter
        // Passes the row's adapter id to getDelAuth as the record id, not the row position;
        // returning true consumes the long press.
        listView.onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                Log.e("setOnLongClickListener", "position:" + position + "----" + "id:" + id)
                DialogManager.getInstance().createDeleteConfirmDialog(this@AuthManagerActivity, object : DialogManager.DialogManagerListener {
                    // The left button confirms the delete; the right button does nothing more.
                    override fun onLeftClick() {
                        getDelAuth(id, roomBean?.roomId ?: 0)
                    }

                    override fun onRightClick() {

                    }
                }).show()
                return true
            }
        }
        // First load of the authorization list for the checked room.
        getAuthList(roomBean?.roomId ?: 0)
    }

    /**
     * Requests at most one permission per call, in this order: write contacts, phone state, read
     * contacts, always with request code 10010. It inserts nothing itself and does nothing once
     * all three are granted.
     */
    private fun insertYilinliContactToBooks() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {//write
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    arrayOf(android.Manifest.permission.WRITE_CONTACTS), 10010)
        } else if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {//phone
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    arrayOf(android.Manifest.permission.READ_PHONE_STATE), 10010)
        } else if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {//read
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    arrayOf(android.Manifest.permission.READ_CONTACTS), 10010)
        }
    }

    /**
     * Each request carries one permission, so only permissions[0] is checked. A grant calls
     * insertYilinliContactToBooks again to ask for the next missing one, and a denial shows an
     * explanation dialog and ends the chain. Contacts are not loaded here even after all three are
     * granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when {
            requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == android.Manifest.permission.READ_PHONE_STATE -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //插入联系人
                    insertYilinliContactToBooks()
                } else {//权限失败
                    DialogUtlis.showPermission(this, R.string.permission_tel_describle)
                }
            }
            requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == android.Manifest.permission.WRITE_CONTACTS -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //插入联系人
                    insertYilinliContactToBooks()
                } else {//读写权限失败
                    DialogUtlis.showPermission(this, R.string.permission_edit_contact_describle)
                }
            }
            requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == android.Manifest.permission.READ_CONTACTS -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//授权成功
                    //插入联系人
                    insertYilinliContactToBooks()
                } else {
                    DialogUtlis.showPermission(this, R.string.permission_edit_contact_describle)
                }
            }
        }
    }

    /**
     * 重置日期
     *
     * @param view 日期
     */
    fun resetAuthorDate(view: View) {
        // The view passed in is the reset link itself, so it hides itself.
        view.visibility = View.GONE
        agingText!!.setText(R.string.perpetual)
    }

    /**
     * 授权用户
     *
     * @param view 授权用户
     */
    fun submitAuthorInfo(view: View) {
        if (checkInput()) {
            val phone = phoneAcText!!.text.toString()
            val name = nameAcText!!.text.toString()
            // Text containing 永久 becomes the far-future date "3100-01-01"; any other text, such as
            // a date from pickAuthorDate, is sent as it is.
            val expiredTime  = agingText!!.text.toString().let {
                if(it.contains("永久"))
                    "3100-01-01"
                else
                    it
            }
            // The entered name is sent as the description argument of Create.
            getAddAuth(roomBean?.roomId ?: 0, phone, name, expiredTime)
        }
    }

    /**
     * 从手机通信录选择数据
     *
     * @param view 通信录
     */
    fun pickContactFromBook(view: View) {
        // The picked contact comes back in onActivityResult under REQUEST_CODE.
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * 选择授权时间
     *
     * @param view 授权时间
     */
    fun pickAuthorDate(view: View) {
        // The dialog opens on the year, month and day that dateUtil holds after getFirstNow.
        val dateUtil = DateUtil.getInstance()
        dateUtil.getFirstNow()
        val dialog = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    dateUtil.makeCalendar(year, month, dayOfMonth)
                    // Writes the chosen date as yyyy-MM-dd and reveals the reset-to-perpetual
                    // link.
                    agingText!!.text = dateUtil.toString("yyyy-MM-dd")
                    setPerpetualText!!.visibility = View.VISIBLE
                }, dateUtil.getYear(), dateUtil.getMonth(), dateUtil.getDay())
        val datePicker = dialog.getDatePicker()
        // Dates before the current moment cannot be picked.
        datePicker.setMinDate(System.currentTimeMillis())
        dialog.show()
    }

    /** 验证数据是否合法  */
    private fun checkInput(): Boolean {
        // A missing field and an empty field get the same toast. The return inside run leaves
        // checkInput itself, so the phone is checked first and only one toast is shown.
        phoneAcText?.run {
            if (TextUtils.isEmpty(this.text.toString())) {
                showToast(R.string.please_input_auth_phone)
                return false
            }
        } ?: kotlin.run {
            showToast(R.string.please_input_auth_phone)
            return false
        }
        nameAcText?.run {
            if (TextUtils.isEmpty(this.text.toString())) {
                showToast(R.string.please_input_auth_name)
                return false
            }
        } ?: kotlin.run {
            showToast(R.string.please_input_auth_name)
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the contact loading task started in onCreate.
        ContactsManager.instance.stopTask()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            // Returns without doing anything when the picker is cancelled and sends no data;
            // resultCode is not checked.
            if (data == null) return
            val phoneContacts = getPhoneContacts(data.data)
            // Only the first number is used, even if the contact has several; the form stays
            // unchanged if it has none.
            if (phoneContacts.isNotEmpty()) {
                phoneAcText!!.setText(phoneContacts[0].phone.replace(" ", ""))
                phoneAcText!!.setSelection(phoneAcText!!.text.toString().length)
                nameAcText!!.setText(phoneContacts[0].name)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 得到手机通信录联系人信息
     */
    private fun getPhoneContacts(uri: Uri?): ArrayList<ContactInfo> {
        // Runs two queries. The first reads the id and display name from the picked contact URI
        // (the last row wins). The second reads every phone row for that id. It returns one
        // ContactInfo per number, all with the same name.
        val contacts = ArrayList<ContactInfo>()
        val cursor: Cursor?
        // 查询的字段
        val projection = arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME)
        cursor = contentResolver.query(uri!!, projection, null, null, null)
        // Stays 0 if the first cursor is null or empty, and the phone query then uses contact id
        // 0.
        var contactId: Long = 0
        var objProject = ""
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId = cursor.getLong(0)
                objProject = cursor.getString(1)
            }
        }
        cursor?.close()
        val phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null)
        //获取电话号码
        phoneCursor?.run {
            while (this.moveToNext()) {
                // The number column is looked up by name, because the phone query asks for all
                // columns.
                val phoneNumber = this.getString(this.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER))
                contacts.add(ContactInfo(objProject, phoneNumber))
            }
        }
        phoneCursor?.close()
        return contacts
    }

    /**
     * Replaces the list only when data is non-null; errors are ignored and the current list stays.
     */
    private fun getAuthList(roomId: Long) {
        val query = HouseHolderOption.Query(roomId)
        houseManager.asyncGetHouseHolderInfos(query, object : INetworkCallback<RoomAuthorListResult> {
            override fun success(result: RoomAuthorListResult) {
                if (result.data != null) {
                    adapter!!.setDataList(result.data!!)
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun error(errorCode: Int, description: String) {
            }
        })
    }

    private fun getAddAuth(roomId: Long, authPhone: String,
                           description: String, expiredTime: String) {
        // Builds the add request from the room id, phone, name and expiry string, in that order.
        val create = HouseHolderOption.Create(roomId, authPhone, description, expiredTime)
        houseManager.asyncAddHouseHolder(create, object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(result: BasicNetworkResponseBody) {
                // Only a data value of exactly true counts as success; null or any other value
                // shows the failure toast.
                if (result.data == true) {
                    showToast(R.string.add_auth_success)
                    // Reloads the list so the new authorization appears.
                    getAuthList(roomId)
                } else {
                    showToast(R.string.add_auth_failure)
                }
            }

            // Shows the error description from the network layer as it is.
            override fun error(errorCode: Int, description: String) {
                showToast(description)
            }
        })
    }

    /**
     * 删除授权用户接口
     *
     * @param relateId 授权记录id
     * @param roomId 房屋id
     */
    internal fun getDelAuth(relateId: Long, roomId: Long) {
        // Delete takes the room id first and the record id second.
        houseManager.asyncDelectHouseHolder(HouseHolderOption.Delete(roomId, relateId), object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(result: BasicNetworkResponseBody) {
                if (result.data == true) {
                    showToast(R.string.del_auth_success)
                    // Reloads the list so the deleted row disappears.
                    getAuthList(roomId)
                } else {
                    showToast(R.string.del_auth_failure)
                }
            }

            override fun error(errorCode: Int, description: String) {
                showToast(description)
            }
        })
    }

    companion object {
        /**
         * Request code for the contact picker; it differs from 10010, which is used for permission
         * requests.
         */
        private var REQUEST_CODE = 1001
    }

}
