/*
 * Lets the user pick up to five hobbies from a list the caller supplies, then returns the picked
 * ones. onCreate takes an ArrayList of HobbysResultBean from the bundle under "data", and the
 * right title action gathers every item whose isChecked is true into a new list and returns it
 * with result code 100. initData binds the list to a HobbysAdapter, shows a "checked/5" counter
 * and flips items on tap, undoing any tap that leaves more than five checked. The isChecked flags
 * on the beans are the state shared by the tap handler, the counter and the finish action.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.custom.vg.list.CustomListView
import com.custom.vg.list.OnItemClickListener
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.HobbysAdapter
import com.ixdaza.smartvillage.bean.HobbysResultBean
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.UIUtils

class HobbysActivity : BaseActivity() {

    private var hobbysAdapter: HobbysAdapter? = null
    /**
     * The same list object is handed to the adapter, so changing isChecked here changes what it
     * shows after notifyDataSetChanged.
     */
    private var dataList: ArrayList<HobbysResultBean>? = null

    override fun initLayout(): Int {
        return R.layout.activity_hobbys
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("兴趣爱好", null)
        setRightText("完成", null)
        val intentBundel = getIntent().getBundleExtra(Contants.BUNDLE_KEY)
        if (intentBundel != null && intentBundel.getSerializable("data") != null) {
            if (dataList != null) {
                dataList?.clear()
            }
            dataList = intentBundel.getSerializable("data") as ArrayList<HobbysResultBean>
        }
        setRightTextClick(object : BaseActivity.TitleRightTvOnClickListener {
            override fun onClick() {
                // If no list was passed in, an empty list is returned.
                val checkedData = ArrayList<HobbysResultBean>()
                if (dataList != null) {
                    val count = dataList?.size as Int
                    for (i in 0 until count) {
                        if (dataList?.get(i)?.isChecked == true) {
                            checkedData.add(dataList?.get(i)!!)
                        }
                    }
                }
                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("data", checkedData)
                intent.putExtra(Contants.BUNDLE_KEY, bundle)
                setResult(100, intent)
                finish()
            }
        })
        initData()
    }

    private fun initData() {
        var customListView = findViewById<CustomListView>(R.id.hobby_clv)
        customListView?.setDividerHeight(UIUtils.dipToPx(this, 25))
        customListView = findViewById<CustomListView>(R.id.hobby_clv)
        customListView?.setDividerWidth(UIUtils.dipToPx(this, 10))
        hobbysAdapter = HobbysAdapter(this)
        customListView = findViewById<CustomListView>(R.id.hobby_clv)
        customListView?.setAdapter(hobbysAdapter)
        if (dataList != null) {
            hobbysAdapter?.setDataList(dataList!!)
            var count = dataList?.size as Int
            var checkCount = 0;
            for (i in 0 until count) {
                if (dataList?.get(i)?.isChecked == true) {
                    checkCount += 1
                }
            }
            // For example, three items that come in pre-checked show "3/5".
            findViewById<TextView>(R.id.hobby_tv)?.setText("" + checkCount + "/5")
        }
        customListView = findViewById<CustomListView>(R.id.hobby_clv)
        customListView?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (dataList != null) {
                    // The item is flipped first and counted afterwards, so the count includes this
                    // tap.
                    dataList?.get(position)!!.isChecked = !(dataList?.get(position)!!.isChecked == true)
                    var count = dataList?.size as Int
                    var checkCount = 0;
                    for (i in 0 until count) {
                        if (dataList?.get(i)?.isChecked == true) {
                            checkCount += 1
                        }
                    }
                    // For example, with five checked, tapping a sixth gives a count of 6, so it is
                    // unchecked again and the method returns before the counter and adapter
                    // refresh, leaving "5/5". If the list came in with more than five checked,
                    // unchecking one can still leave more than five; the item then stays unchecked
                    // and the display is not refreshed.
                    if (checkCount > 5) {
                        showToast("最多选择5个")
                        if (dataList!!.get(position).isChecked == true) {
                            dataList?.get(position)!!.isChecked = false
                        }
                        return
                    }
                    findViewById<TextView>(R.id.hobby_tv)?.setText("" + checkCount + "/5")
                    hobbysAdapter?.notifyDataSetChanged()
                }
            }
        })


    }
}
