/*
 * Acts as the launch screen, deciding where the app goes next and collecting runtime permissions
 * before moving on. onCreate compares the installed version code with the one saved in
 * SettingManager and, unless the intent carries IS_FROM_GUIDE, sends an upgraded install to the
 * start screen instead. Otherwise it builds a QTimer whose callback is goToMain and begins a
 * permission chain that requests one missing permission at a time under request code 10010.
 * onRequestPermissionsResult re-enters the chain after each grant, and the timer starts only once
 * all five are held. Tapping the ad text skips the wait and calls goToMain directly.
 */
package com.ixdaza.smartvillage.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.network.HaRequestManager
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.DeviceTool
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.QTimer
import com.ixdaza.smartvillage.util.SettingManager

class WelcomeNewActivity : BaseActivity() {


    override fun initLayout(): Int {
        return R.layout.activity_welcome_new
    }

    companion object {
        private const val TAG = "WelcomeNewActivity"
        /**
         * Intent extra key; when true, onCreate skips the version check, so this launch goes on to
         * the timer and permissions even if the saved version code is older.
         */
        val IS_FROM_GUIDE = "IS_FROM_GUIDE"

    }

    /**
     * Created once in onCreate, started at the end of the permission chain and closed in
     * onDestroy.
     */
    private var mTimer: QTimer? = null
    private var countDown = 3

    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //隐藏标题栏
        setTitleRlVisiable(false)
        setImageStatusBar()
        val isFromGuide = intent.getBooleanExtra(IS_FROM_GUIDE, false)
        val nowVersion = DeviceTool.getAppVersionCode()
        // -1 when nothing has been saved, so any real version code counts as newer; for example,
        // version 12 > -1 sends a fresh install to the start screen.
        val oldVersion = SettingManager.get().getInt(SettingManager.SETTING_LAST_VERSION_CODE, -1)
        if (!isFromGuide && nowVersion > oldVersion) {
            ActivityHelper.toStartActivity(this)
            finish()
            // The return stops the rest of onCreate, including the permission requests, from
            // running on an activity that is already finishing.
            return
        }


        initView()
        // The null check keeps a single timer for each activity instance.
        if (mTimer == null) {
            mTimer = QTimer(
                { _: Int, _: QTimer -> goToMain() },
                0
            )
        }
        // Must come after the timer is created, because the chain's final branch dereferences
        // mTimer.
        insertYilinliContactToBooks()
    }


    /**
     * 主页
     */
    fun goToMain() {
        // Loads the stored phone, session token and user id into the shared request manager before
        // the main screen opens; this is reached both from the timer and from a tap on the ad
        // text.
        HaRequestManager.instance
            .phone(HaAccountManager.manager.loginUserPhone)
            .sessionToken(HaAccountManager.manager.loginToken)
            .userId(HaAccountManager.manager.userId)
        ActivityHelper.toMainActivity(this)
        finish()
    }

    fun initView() {
        val welcomeAdTv = findViewById<TextView>(R.id.welcom_new_ad_tv)
        // The tap handler is attached only if the layout actually contains this view.
        if (welcomeAdTv != null) {
            welcomeAdTv.setOnClickListener { goToMain() }
        }
    }

    /**
     * Checks camera, microphone, phone state, read storage and write storage in that order and
     * requests only the first one missing, so each answer comes back through
     * onRequestPermissionsResult, which calls this again for the next one. When all five are
     * already granted, it starts the timer with 1000, and goToMain follows when the timer fires.
     */
    private fun insertYilinliContactToBooks() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA),
                10010
            )
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.RECORD_AUDIO
                ), 10010
            )
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_PHONE_STATE
                ), 10010
            )
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 10010
            )
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 10010
            )
        } else {
            mTimer!!.after(1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is closed here, the last point at which this activity handles it, and the
        // field is cleared.
        mTimer?.close()
        mTimer = null
    }


    override fun onBackPressed() {
        // Back simply closes this screen without opening any other.
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each branch matches the single permission that was just requested. A grant re-runs the
        // chain to ask for the next missing permission or to start the timer, while a denial shows
        // an explanation dialog and ends the chain, so the app stays on this screen. Results with
        // another request code or permission fall through and do nothing.
        when {
            requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.CAMERA -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertYilinliContactToBooks()
            } else {
                DialogUtlis.showPermission(this, R.string.permission_camera_describle)
            }
            requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.RECORD_AUDIO -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertYilinliContactToBooks()
            } else {
                // A RECORD_AUDIO denial shows the same camera description string as the branch
                // above.
                DialogUtlis.showPermission(this, R.string.permission_camera_describle)
            }
            requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.READ_PHONE_STATE -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertYilinliContactToBooks()
            } else {
                DialogUtlis.showPermission(this, R.string.permission_tel_describle)
            }
            requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertYilinliContactToBooks()
            } else {
                DialogUtlis.showPermission(this, R.string.permission_restore_describle)
            }
            requestCode == 10010 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.READ_EXTERNAL_STORAGE -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                insertYilinliContactToBooks()
            } else {
                DialogUtlis.showPermission(this, R.string.permission_read_external_storage)
            }
        }
    }




}
