/*
 * Lets the user pick a city: it fetches every village asynchronously, reduces them to distinct
 * city names, sorts them with LetterComparator and shows them in a RecyclerView with pinned
 * headers. mCityModelData holds the full sorted list, while mShowModels is the list handed to the
 * adapter, and both the search box and the side bar work on mShowModels. The search watcher is
 * installed only when the fetch posts its result to mHandler, so typing before then filters
 * nothing. Tapping a row shows the name and opens the claim screen through ActivityHelper.
 */
package com.ixdaza.smartvillage.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

import com.gjiazhe.wavesidebar.WaveSideBar
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.CityorVillagePinyinAdapter
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.VillageInfoListResult
import com.ixdaza.smartvillage.model.ContactModel
import com.ixdaza.smartvillage.model.LetterComparator
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.PinnedHeaderDecoration

import java.util.ArrayList
import java.util.Collections

class ChoiceofCityActivity : BaseActivity() {

    /**
     * Rows currently shown; it is cleared and refilled in place, so the list object given to the
     * adapter is the one that changes.
     */
    var mShowModels: ArrayList<ContactModel>? = null
    var cityorVillagePinyinAdapter: CityorVillagePinyinAdapter? = null
    var etChoiceCity: EditText? = null
    var rvChoiceCityList: RecyclerView? = null
    private var main_side_bar: WaveSideBar? = null

    /**
     * Full deduplicated and sorted city list, which is the source every search pass filters from.
     */
    var mCityModelData: ArrayList<ContactModel>? = null

    /**
     * Bound to the looper of the thread that builds the activity; only what == 1 is handled, and
     * returning false lets the Handler's own handleMessage run as well.
     */
    var mHandler = Handler(Handler.Callback {

        if (it.what == 1) {
            mCityModelData = it.data.getParcelableArrayList("city")

            // Installed here, after the data exists, so each keystroke has the full list to filter
            // from.
            etChoiceCity!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    mShowModels!!.clear()
                    // Non-empty text keeps models whose name contains it case-sensitively
                    // (ignoreCase is false), while empty text restores every city.
                    if (!TextUtils.isEmpty(s.toString())) {
                        for (model in mCityModelData!!) {
                            if (model.name!!.contains(s.toString(), false)) {
                                mShowModels!!.add(model)
                            }
                        }
                    } else {
                        mShowModels!!.addAll(mCityModelData!!)
                    }
                    // Needed because the list was changed in place rather than replaced.
                    cityorVillagePinyinAdapter!!.notifyDataSetChanged()
                }


                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }
        false
    })

    override fun initLayout(): Int {
        return R.layout.activity_choiceofcity
    }

    companion object {
        var instance: ChoiceofCityActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("选择城市", null)

        // Created before getAllVillage, which reaches it through ?. and would skip the request if
        // it were null.
        houseManager = HaHouseManager(this)

        // Creates the empty lists synchronously, then starts the fetch.
        getAllVillage()
        //滑动初始化
        initView()
    }

    fun initView() {
        etChoiceCity = findViewById(R.id.etChoiceCity) as EditText
        rvChoiceCityList = findViewById(R.id.rvChoiceCityList) as RecyclerView
        rvChoiceCityList!!.layoutManager = LinearLayoutManager(this)

        main_side_bar = findViewById(R.id.main_side_bar) as WaveSideBar
        main_side_bar!!.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String?) {

                // Scans in display order and scrolls the first model whose index equals the tapped
                // letter to the top with offset 0; if none matches, nothing moves.
                for ((i, o) in mShowModels!!.withIndex()) {
                    if (o.index == index) {
                        (rvChoiceCityList!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                        return
                    }
                }

            }

        })
    }

    private var houseManager: HaHouseManager? = null


    private fun getAllVillage() {

        // Created before the request and before initView, so the side bar listener and the
        // callback find lists rather than null.
        mShowModels = ArrayList()
        mCityModelData = ArrayList()

        houseManager?.asyncGetAllVillageInfos(object : INetworkCallback<VillageInfoListResult> {
            override fun success(t: VillageInfoListResult) {
                if (t.data != null) {
                    //城市
                    val listCity = ArrayList<String>()
                    for (i in t.data!!.indices) {
                        listCity.add(t.data!![i].cityName!!)
                    }

                    //去掉重复的元素
                    val listCityNo = ArrayList<String>()
                    for (s in listCity) {
                        if (!listCityNo.contains(s)) {
                            listCityNo.add(s)
                        }
                    }

                    for (i in listCityNo.indices) {
                        val model = ContactModel(listCityNo[i])
                        mCityModelData!!.add(model)
                    }
                    //排序
                    Collections.sort(mCityModelData, LetterComparator())

                    val bundle = Bundle()
                    bundle.putParcelableArrayList("city", mCityModelData)
                    val message = Message()
                    message.data = bundle
                    message.what = 1
                    // Hands the list to mHandler, which enables search; the rows themselves are
                    // added to mShowModels just after.
                    mHandler.sendMessage(message)


                    mShowModels!!.addAll(mCityModelData!!)

                    // The adapter and decoration are created only when data arrives, so the list
                    // shows nothing until then.
                    cityorVillagePinyinAdapter = CityorVillagePinyinAdapter(mShowModels!!, object : CityorVillagePinyinAdapter.CityorVillageListener {
                        override fun getName(name: String?, position: Int) {
                            showToast(name!!)
                            ActivityHelper.toClaimActivity(this@ChoiceofCityActivity, name)
                        }
                    })
                    val decoration = PinnedHeaderDecoration()
                    // Registers view type 1 as pinned; the creator returns true for every position
                    // of that type.
                    decoration.registerTypePinnedHeader(1, object : PinnedHeaderDecoration.PinnedHeaderCreator {
                        override fun create(parent: RecyclerView, adapterPosition: Int): Boolean {
                            return true
                        }
                    })
                    rvChoiceCityList!!.addItemDecoration(decoration)
                    rvChoiceCityList!!.adapter = cityorVillagePinyinAdapter


                    if (listCityNo.isNotEmpty()) {
                        Log.e("城市", listCityNo[0])
                    }
                }
            }

            // A failure only shows the message, and the lists stay empty.
            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }

        })

    }

    fun etSearch(data: ArrayList<ContactModel>) {


    }
}
