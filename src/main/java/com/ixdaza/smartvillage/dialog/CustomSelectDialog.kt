/*
 * Shows a list of strings as a tappable dialog and reports which row was picked. newInstance packs
 * the strings and a gravity code into the fragment arguments. onCreate reads them back, and
 * onCreateView sizes and places the window, fills the list through an adapter and wires each row's
 * click. A tap calls the callback with the row position and then closes the dialog. The callback
 * lives only in this instance and is not kept in the arguments.
 */
package com.ixdaza.smartvillage.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.util.ListViewUtil
import com.ixdaza.smartvillage.util.ScreenUtil
import com.ixdaza.smartvillage.util.ShapeUtil
import com.zendania.adapter.listview.CommonListAdapter
import com.zendania.adapter.listview.CommonViewListHolder

class CustomSelectDialog : DialogFragment() {
    private var data: ArrayList<String>? = null
    /**
     * Placement code from the arguments. 0 puts a full-width window at the bottom, and 1 puts a
     * centered window 80 px narrower than the screen. Any other value leaves width and gravity
     * untouched.
     */
    private var gravity = 0
    fun setCustomSelectDialogCallBack(customSelectDialogCallBack: CustomSelectDialogCallBack) {
        this.customSelectDialogCallBack = customSelectDialogCallBack
    }

    @set:JvmName("customSelectDialogCallBack")
    var customSelectDialogCallBack: CustomSelectDialogCallBack? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            data = bundle.getStringArrayList("data")
            gravity = bundle.getInt("gravity", 0)
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            when (gravity) {
                0 -> {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    window.setGravity(Gravity.BOTTOM)
                }
                1 -> {
                    // For example, on a 1080 px wide screen the window becomes 1000 px wide.
                    layoutParams.width = ScreenUtil.getInstance(activity).screenWidth - 80
                    window.setGravity(Gravity.CENTER)
                }
            }
        }
        val view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_custom_select, null)
        val cs_lv = view.findViewById<ListView>(R.id.dcs_lv)
        val customSelectListAdapter = object : CommonListAdapter<String>(activity!!, R.layout.item_custom_select_dialog_tv) {
            override fun convert(viewHolder: CommonViewListHolder, t: String?, position: Int) {
                val tv = viewHolder.getView<TextView>(R.id.icsd_tv)
                viewHolder.setText(R.id.icsd_tv, t ?: "")
                // The callback runs before dismiss(), so the listener gets the position while the
                // dialog is still attached.
                viewHolder.setOnClickListener(R.id.icsd_tv,
                        {
                            customSelectDialogCallBack?.onItemClick(position)
                            dismiss()
                        })
                ShapeUtil.setViewBackGround(tv, null, "#F6F6F6", 0)
            }
        }
        cs_lv?.adapter = customSelectListAdapter
        // The adapter is attached first and the list assigned afterwards, so notifyDataSetChanged
        // is needed to draw the rows. The list stays null when no arguments were given.
        customSelectListAdapter.dataList = data
        customSelectListAdapter.notifyDataSetChanged()
        ListViewUtil.setListViewHeightBasedOnChildren(cs_lv)
        return view
    }

    interface CustomSelectDialogCallBack {
        fun onItemClick(position: Int)
    }

    companion object {
        fun newInstance(data: ArrayList<String>, gravity: Int): CustomSelectDialog {
            val customSelectDialog = CustomSelectDialog()
            val bundle = Bundle()
            bundle.putStringArrayList("data", data)
            bundle.putInt("gravity", gravity)
            customSelectDialog.arguments = bundle
            return customSelectDialog
        }
    }
}
