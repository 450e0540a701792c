/*
 * Base for the app's screens. onCreate inflates the layout that a subclass returns from
 * initLayout, applies status bar styling, and then looks up the shared title bar views. Because
 * that lookup runs inside super.onCreate, subclasses must call the title setters only after
 * super.onCreate, as ApplySuccessActivity does. The title fields may stay null, and every setter
 * reaches them through safe calls, so a layout without the title bar ignores those calls. The
 * class also provides a reused toast, analytics session hooks, a user-info fetch that stores the
 * profile locally and in HaAccountManager, a destroyed flag and a headless photo-picker fragment.
 */
package com.ixdaza.smartvillage.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.fragment.SelectPhotoFragment
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ExitBroadcastUtil
import com.ixdaza.smartvillage.util.FastClickUtil
import com.ixdaza.smartvillage.widget.StatusBar.StatusBarUtil
import com.ixdaza.smartvillage.util.HaAccountManager
import com.umeng.analytics.MobclickAgent
import com.vicpin.krealmextensions.save

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @description 基类 *
 */
abstract class BaseActivity : AppCompatActivity() {

    private var titleRl: RelativeLayout? = null
    private var titleTv: TextView? = null
    private var leftTv: TextView? = null
    private var rightTv: TextView? = null
    private var mToast: Toast? = null

    /**
     * Called once in onCreate before any view lookup; the title setters only have an effect if
     * this layout contains the include_title ids.
     */
    abstract fun initLayout(): Int

    /**
     * Set false in onCreate and true in onDestroy, and read through isDestroy(), so code that runs
     * later can check whether the screen has been torn down.
     */
    private var isDestroy = false

    private fun setDestroy(destroy: Boolean) {
        this.isDestroy = destroy
    }

    internal fun isDestroy():Boolean{
        return isDestroy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDestroy(false)
        ExitBroadcastUtil.getInstance().init()
        // This must run before findTitleView, because findViewById searches only the content that
        // is already inflated.
        setContentView(initLayout())
        setStatusBar()
        findTitleView()
    }

    fun setStatusBar() {
        StatusBarUtil.setStatusBar(this, true, true, null)
    }

    fun setImageStatusBar() {
        StatusBarUtil.setImageStatusBar(this)
    }

    fun findTitleView() {
        // findViewById returns null for ids the layout lacks; the catch only logs, so the fields
        // can still be null afterwards.
        try {
            titleRl = findViewById(R.id.include_title_rl)
            titleTv = findViewById(R.id.include_title_center_tv)
            leftTv = findViewById(R.id.include_title_left_tv)
            rightTv = findViewById(R.id.include_title_right_tv)
            setLeftTextClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setTitleRlTransparent() {
        // "#00000000" is ARGB with zero alpha, which is fully transparent.
        titleRl?.setBackgroundColor(Color.parseColor("#00000000"))
    }

    fun setTitleRlVisiable(isShow: Boolean) {
        if (isShow) {
            titleRl?.visibility = View.VISIBLE
        } else {
            titleRl?.visibility = View.GONE

        }
    }

    /**
     * An Int is used as a color value and a String is parsed by Color.parseColor, which throws on
     * a malformed string. Any other non-null type falls back to the fixed default, and null leaves
     * the current color unchanged.
     */
    fun setTitleText(text: String, color: Any? = null) {
        titleTv?.text = text
        if (color != null) {
            when (color) {
                is Int -> titleTv?.setTextColor(color)
                is String -> titleTv?.setTextColor(Color.parseColor(color))
                else -> titleTv?.setTextColor(Color.parseColor("#1B1B1B"))

            }
        }
    }

    fun setRightDrawable(resId: Int) {
        var drawable: Drawable
        // The overload that takes a theme exists from API 21; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = resources.getDrawable(resId, null)
        } else {
            drawable = resources.getDrawable(resId)
        }
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size; the drawable then goes in the left slot of the right title text.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
        rightTv?.setCompoundDrawables(drawable, null, null, null)
    }

    fun setRightText(text: String, color: Any? = null) {
        // Empty or null-like text hides the right title view instead of showing a blank.
        if (!TextUtils.isEmpty(text)) {
            rightTv?.visibility = View.VISIBLE
            rightTv?.text = text
        } else {
            rightTv?.visibility = View.GONE
        }
        if (color != null) {
            when (color) {
                is Int -> rightTv?.setTextColor(color)
                is String -> rightTv?.setTextColor(Color.parseColor(color))
                else -> rightTv?.setTextColor(Color.parseColor("#1B1B1B"))
            }
        }
    }

    fun setLeftTextClick() {
        leftTv?.setOnClickListener { finish() }
    }

    fun setRightTextClick(listener: TitleRightTvOnClickListener) {
        rightTv?.setOnClickListener {
            // When FastClickUtil.isFastClick(1000) reports the click as too quick, the listener is
            // skipped and a toast is shown instead.
            if (!FastClickUtil.isFastClick(1000)) {
                listener.onClick()
            } else {
                showToast("你点击太快了")
            }
        }
    }

    interface TitleRightTvOnClickListener {
        fun onClick()
    }

    /**
     * The View parameter matches the signature that an android:onClick layout attribute needs.
     */
    fun backActivity(view: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun showToast(msg: String) {
        // One Toast is created lazily and reused, so a new message replaces the text of the
        // current toast instead of queuing another one.
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT)
        }
        mToast?.setGravity(Gravity.CENTER, 0, 0)
        mToast?.setText(msg)
        mToast?.show()
    }

    fun showToast(msgId: Int) {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT)
        }
        mToast?.setGravity(Gravity.CENTER, 0, 0)
        mToast?.setText(msgId)
        mToast?.show()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so the analytics library can measure the time each screen is in the
        // foreground.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        setDestroy(true)
    }

    interface LoadDataListener{
        fun onLoadSuccess()
        fun onLoadFailure()
    }

    /**
     * The request runs on the io scheduler and the result arrives on the main thread.
     * onLoadSuccess fires only when both the response and its body are non-null; a null response
     * or body calls neither listener, while an error calls onLoadFailure.
     */
    public fun getUserInfo(loadDataListener: LoadDataListener?){
        YeZhuAppClient().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        val body = it.body
                        if (body != null) {
                            // The profile is saved with the Realm extension. Null name, phone and
                            // token fields become empty strings in the account manager, and the
                            // phone fills both the login and last-used slots.
                            body.save()

                            HaAccountManager.getManager().userId = body.userId
                            HaAccountManager.getManager().userName = body.userName ?: ""
                            HaAccountManager.getManager().loginUserPhone = body.phone ?: ""
                            HaAccountManager.getManager().lastUserPhone = body.phone ?: ""
                            HaAccountManager.getManager().gemvaryToken = body.gemvaryToken ?: ""

                            loadDataListener?.onLoadSuccess()
                        }
                    }
                }, {
                    loadDataListener?.onLoadFailure()
                })
    }
    /**
     * The fragment is added without a container, under the tag "BaseActivity".
     * commitAllowingStateLoss lets the commit go through even after the state has been saved.
     */
    protected fun openSelectPhoto(isFaceDetection: Boolean) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val selectPhotoFragment = SelectPhotoFragment.newInstance(isFaceDetection)
        fragmentTransaction.add(selectPhotoFragment, "BaseActivity")
        fragmentTransaction.show(selectPhotoFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }
}
