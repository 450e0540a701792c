/*
 * Builds and sizes the app's custom dialogs: door opening, incoming call, red packets, room list,
 * red bag, app update, delete confirmation and general notice. Each builder follows the same path:
 * create a Dialog with the transparent style, inflate a layout, wire click handlers, then size and
 * center the window through its layout params. Buttons hand user choices back through the nested
 * listener interfaces, usually after the dialog is dismissed. Builders only return the Dialog, so
 * the caller must call show(); the door builder is the exception, as it starts its animation and
 * request at build time.
 */
package com.ixdaza.smartvillage.util

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.HouseListAdapter
import com.ixdaza.smartvillage.bean.RoomBean
import com.ixdaza.smartvillage.house.DoorOption
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.model.OpenDoor
import com.ixdaza.smartvillage.model.RedPacketsResult
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.view.RoundedImageView
import com.squareup.picasso.Picasso

/**
 * A private constructor means the companion's shared instance is the only way to obtain one.
 */
class DialogManager
private constructor() {

    /**
     * 创建开门对话框
     *
     * @param rooId        房间号
     * @param switchId     门id号
     * @param title        标题
     * @param isOpenFinish 如果已经开过, 不用再开一次
     * @return Dialog 对象
     */
    fun createDialogOpenDoor(context: Context, rooId: Long, switchId: Long, title: String, isOpenFinish: Boolean): Dialog {
        // A new HaHouseManager is made for each call and is captured by the deferred open request
        // below.
        val haHouseManager = HaHouseManager(context)
        val dialog = Dialog(context, R.style.DialogTransparent)
        dialog.setCanceledOnTouchOutside(false)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_open_door_layout, null)
        dialog.setContentView(contentView)
        val dialogTitle = contentView.findViewById(R.id.dialog_open_door_title) as TextView
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.text = title
        }
        val openDoorIcon = contentView.findViewById(R.id.dialog_open_door_icon) as ImageView
        // When the door is already open, the static key image replaces the animation and the
        // background is cleared, so no request is sent.
        if (isOpenFinish) {
            openDoorIcon.setImageResource(R.mipmap.icon_key)
            openDoorIcon.setBackgroundResource(0)
        } else {
            // Clearing the foreground image leaves the animated background visible behind it.
            openDoorIcon.setImageResource(0)
            openDoorIcon.setBackgroundResource(R.drawable.open_door_anim_new)
            // The cast needs open_door_anim_new to inflate to an AnimationDrawable; any other
            // drawable type throws ClassCastException here.
            val animationDrawable = openDoorIcon.background as AnimationDrawable
            animationDrawable.start()
            // The open request is deferred through QTimer.after(1000), so the dialog and its
            // animation come up before the network call runs.
            QTimer({ i, timer ->
                haHouseManager.asyncOpenDoor(DoorOption(rooId, switchId), object : INetworkCallback<OpenDoor> {
                    override fun success(openDoor: OpenDoor) {
                        // A reported success changes the title and defers the dismiss with a
                        // second QTimer, so the message can be read. A false openStatus closes at
                        // once with a failure toast.
                        if (openDoor.openStatus) {
                            dialogTitle.text = "开门成功"
                            QTimer({ _, _ -> dialog.dismiss() }, 0).after(1000)
                        } else {
                            dialog.dismiss()
                            Toast.makeText(context, "开门失败", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // A network error ends the same way as a refused open: the dialog is dismissed
                    // and the same failure toast is shown.
                    override fun error(errorCode: Int, msg: String) {
                        dialog.dismiss()
                        Toast.makeText(context, "开门失败", Toast.LENGTH_SHORT).show()
                    }
                })
            }, 0).after(1000)
        }

        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            // The size is a fixed 265 by 220 passed through UIUtils.dipToPx, unlike the
            // width-fraction sizing of the other dialogs.
            lp.width = UIUtils.dipToPx(context, 265)
            lp.height = UIUtils.dipToPx(context, 220)
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
        return dialog
    }

    fun getOpenDoor() {
        QTimer({ i, timer ->

        }, 0).after(1000)
    }

    /**
     * 创建接听来电
     *
     * @param context  上下文
     * @param listener 回调
     * @return 返回的对象
     */
    fun createDialogAnswerCall(context: Context, listener: DialogManagerListener?): Dialog {
        val dialog = Dialog(context, R.style.DialogTransparent)
        dialog.setCanceledOnTouchOutside(false)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_answer_call_layout, null)
        dialog.setContentView(contentView)
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            // Multiplying before the integer division keeps precision. On a 1080 px wide screen
            // the width is 8 * 1080 / 10 = 864 px.
            lp.width = 8 * context.resources.displayMetrics.widthPixels / 10
            // The height equals the width plus 44 passed through dipToPx, so the extra space below
            // the square area stays the same on every screen.
            lp.height = lp.width + UIUtils.dipToPx(context, 44)
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }

        val ignoreTextView = contentView.findViewById(R.id.answer_call_ignore) as TextView
        val confirmTextView = contentView.findViewById(R.id.answer_call_answer_call) as TextView

        // The dialog is dismissed before the listener runs, and the isShowing check avoids
        // dismissing a dialog that is already gone. A null listener just closes it.
        ignoreTextView.setOnClickListener(View.OnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            listener?.onLeftClick()
        })
        confirmTextView.setOnClickListener(View.OnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            listener?.onRightClick()
        })

        return dialog
    }

    fun createRedPacketsDialog(context: Context, redPacketsResult: RedPacketsResult, dialogRedPacketsListener: DialogRedPacketsListener): Dialog {
        val dialog = Dialog(context, R.style.DialogTransparent)
        dialog.setCanceledOnTouchOutside(true)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_red_packets, null)
        dialog.setContentView(contentView)
        val logoBusiness = contentView.findViewById(R.id.logoBusiness) as RoundedImageView
        val nameDealer = contentView.findViewById(R.id.nameBusiness) as TextView
        val dismantleRedpackets = contentView.findViewById(R.id.dismantleRedpackets) as TextView

        // The `!!` requires advertisementId to be non-null and throws before dismissing if it is
        // null. The dialog closes only after the listener returns.
        dismantleRedpackets.setOnClickListener {
            val advertisementId = redPacketsResult.advertisementId
            dialogRedPacketsListener.onGardRedPackets(advertisementId!!)
            dialog.dismiss()
        }
        nameDealer.text = redPacketsResult.sellerName

        // The logo is loaded only for a non-empty URL; otherwise the layout's own image stays.
        // Picasso shows the placeholder while loading, the error image on failure, and crops the
        // result with CircleTransform.
        if (!TextUtils.isEmpty(redPacketsResult.sellerLogo)) {
            Picasso.with(context).load(redPacketsResult.sellerLogo)
                    .transform(CircleTransform())
                    .error(R.mipmap.business_logo_red_packets)
                    .placeholder(R.mipmap.icon_photo_default)
                    .into(logoBusiness)
        }

        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            // The width is 70% of the screen, for example 7 * 1080 / 10 = 756 px, with a fixed
            // height of 320 through dipToPx.
            lp.width = 7 * context.resources.displayMetrics.widthPixels / 10
            lp.height = UIUtils.dipToPx(context, 320)
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
        return dialog
    }

    /**
     * 创建房间列表
     *
     * @param context           上下文
     * @param roomInfoArrayList 房间列表
     * @param listener          回调
     * @return 返回Dialog
     */
    fun createDialogHouseList(context: Context, roomInfoArrayList: List<RoomBean>, listener: DialogHouseListListener?): Dialog {
        val dialog = Dialog(context, R.style.DialogTransparent)
        dialog.setCanceledOnTouchOutside(false)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_house_list_layout, null)
        dialog.setContentView(contentView)

        val ivHouseListClose = contentView.findViewById(R.id.dialog_house_list_close) as ImageView
        ivHouseListClose.setOnClickListener { dialog.dismiss() }

        val houseListView = contentView.findViewById(R.id.dialog_house_list_view) as ListView
        // The list position is passed to onSelected unchanged, so it indexes roomInfoArrayList in
        // the order given. The dialog closes even when no listener is set.
        houseListView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (listener != null) {
                listener.onSelected(position)
            }
            dialog.dismiss()
        }
        val adapter = HouseListAdapter()
        adapter.setDataList(roomInfoArrayList)
        houseListView.adapter = adapter
        // The data list is set before the adapter is attached, and notifyDataSetChanged makes the
        // list draw the rows it already has.
        adapter.notifyDataSetChanged()

        val ivClaim = contentView.findViewById(R.id.dialog_house_list_claim) as ImageView
        // The claim icon opens city selection through ActivityHelper and closes this dialog
        // without calling the listener.
        ivClaim.setOnClickListener {
            ActivityHelper.goChoiceCityActivity(context)
            dialog.dismiss()
        }
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            // The width is 90% of the screen, for example 9 * 1080 / 10 = 972 px.
            lp.width = 9 * context.resources.displayMetrics.widthPixels / 10
            lp.height = UIUtils.dipToPx(context, 480)
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
        return dialog
    }

    /**
     * 创建红包对话框
     *
     * @param context 上下文
     * @return 返回的对话框
     */
    fun createDialogRedBag(context: Context, openDoor: OpenDoor): Dialog {
        val dialog = Dialog(context, R.style.DialogTransparent)
        dialog.setCanceledOnTouchOutside(false)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_red_bag_layout, null)
        dialog.setContentView(contentView)
        val openButton = contentView.findViewById(R.id.dialog_red_bag_open_btn) as Button
        // The dialog is dismissed before ActivityHelper navigates, and the same OpenDoor object is
        // passed on to the next screen.
        openButton.setOnClickListener {
            dialog.dismiss()
            ActivityHelper.toMyRedBagActivity(context, openDoor)
        }
        contentView.findViewById<View>(R.id.dialog_red_close).setOnClickListener { dialog.dismiss() }

        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.width = 7 * context.resources.displayMetrics.widthPixels / 10
            lp.height = UIUtils.dipToPx(context, 290)
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
        return dialog
    }

    /**
     * 创建软件更新提示对话框
     *
     * @param context     上下文
     * @param forceFlag   true:强制更新, false: 用户可拒绝更新
     * @param instruction 更新说明
     * @param versionCode 版本号
     * @param listener    回调
     * @return 返回Dialog
     */
    fun createDialogUpdateApp(context: Context, instruction: String,
                              forceFlag: Boolean, versionCode: Int,
                              listener: DialogManagerListener?): Dialog {
        val dialog = Dialog(context, R.style.DialogTransparent)
        dialog.setCanceledOnTouchOutside(false)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update_app_layout, null)
        dialog.setContentView(contentView)
        val instructionTextView = contentView.findViewById(R.id.update_app_instruction) as TextView
        // An empty instruction keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(instruction)) {
            instructionTextView.text = instruction
        }
        val leftButton = contentView.findViewById(R.id.update_app_left_btn) as TextView
        val rightButton = contentView.findViewById(R.id.update_app_right_btn) as TextView
        val centerButton = contentView.findViewById(R.id.update_app_center_btn) as TextView
        val centerLine = contentView.findViewById<View>(R.id.update_app_center_line)
        // In forced mode the center button and its divider are hidden and the right button reads
        // "exit", so the only choices are the left button or exit. In optional mode the center
        // button only closes the dialog.
        if (forceFlag) {
            centerLine.visibility = View.GONE
            centerButton.visibility = View.GONE
            rightButton.setText(R.string.exit)
        } else {
            rightButton.setText(R.string.ignore)
            centerButton.visibility = View.VISIBLE
            centerLine.visibility = View.VISIBLE
            centerButton.setOnClickListener { dialog.dismiss() }
        }
        // The left button never dismisses the dialog; it only reports the click, so the dialog
        // stays up until the caller acts.
        leftButton.setOnClickListener { listener?.onLeftClick() }
        // The right button always dismisses first. If the listener is null it returns at once, so
        // in optional mode the version code is not stored either.
        rightButton.setOnClickListener {
            dialog.dismiss()
            if (listener == null) {
                return@setOnClickListener
            }
            if (forceFlag) {
                listener.onRightClick()
            } else {
                // In optional mode the right click ("ignore") writes versionCode under
                // SETTING_LAST_UPDATE_VERSION_CODE and does not call the listener. apply() writes
                // asynchronously.
                SettingManager.edit()
                        .putInt(SettingManager.SETTING_LAST_UPDATE_VERSION_CODE, versionCode)
                        .apply()
            }
        }
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            // The width is 80% of the screen, for example 1080 * 8 / 10 = 864 px, and the height
            // is fixed.
            lp.width = context.resources.displayMetrics.widthPixels * 8 / 10
            lp.height = UIUtils.dipToPx(context, 220)
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
        // Being non-cancelable means the back key cannot close the dialog, so it ends only through
        // its buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * 创建删除确认对话框
     *
     * @param context  上下文
     * @param listener 回调
     * @return 返回Dialog
     */
    fun createDeleteConfirmDialog(context: Context, listener: DialogManagerListener?): Dialog {
        val dialog = Dialog(context, R.style.DialogTransparent)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_confirm_layout, null)
        dialog.setContentView(contentView)

        val leftButton = contentView.findViewById(R.id.delete_confirm_left_btn) as TextView
        val rightButton = contentView.findViewById(R.id.delete_confirm_right_btn) as TextView
        // Both buttons dismiss before calling the listener, so callbacks run with the dialog
        // already closed. The back key and outside taps close it without calling the listener.
        leftButton.setOnClickListener {
            dialog.dismiss()
            listener?.onLeftClick()
        }
        rightButton.setOnClickListener {
            dialog.dismiss()
            listener?.onRightClick()
        }
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            val dm = context.resources.displayMetrics
            lp.width = UIUtils.dipToPx(context, 220)
            lp.height = UIUtils.dipToPx(context, 110)
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * 创建一般确认对话框
     *
     * @param context 上下文
     * @param content 提示内容
     * @return 返回Dialog
     */
    fun createConfirmDialog(context: Context, content: String): Dialog {
        val dialog = Dialog(context, R.style.DialogTransparent)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null)
        dialog.setContentView(contentView)

        val tvContent = contentView.findViewById(R.id.dialog_confirm_content) as TextView
        val tvConfirm = contentView.findViewById(R.id.dialog_confirm_i_know) as TextView
        // The content is set as given, with no empty check, so an empty string shows a blank
        // message.
        tvContent.text = content
        // The confirm button only dismisses; no callback tells the caller which way the dialog was
        // closed.
        tvConfirm.setOnClickListener { dialog.dismiss() }
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.width = UIUtils.dipToPx(context, 220)
            lp.height = UIUtils.dipToPx(context, 150)
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    // Called with the advertisement id of the red packet whose open button was pressed.
    interface DialogRedPacketsListener {
        fun onGardRedPackets(advertisementId: String)
    }

    // onSelected receives the tapped row's list position.
    interface DialogHouseListListener {
        fun onSelected(index: Int)

        fun onRefresh()
    }

    // Left and right refer to the two buttons of the dialog using the listener. Which action each
    // means depends on the builder: in the update dialog, for example, right is exit or ignore.
    interface DialogManagerListener {
        fun onLeftClick()

        fun onRightClick()
    }

    companion object {
        /**
         * Created once when the companion is first initialized and shared by every caller.
         * getInstance returns the same object.
         */
        @get:JvmName("instance")
        val instance = DialogManager()

        fun getInstance() = instance
    }
}
