/*
 * Lets the user pick a village in one city: it loads every village through HaHouseManager, keeps
 * those whose cityName equals the "cityName" argument, and lists them in sorted order. Three lists
 * share the work. mAllVillageModels holds the raw response, cityVillageData holds the city's
 * sorted villages, and mVillageModels holds the rows on screen, which both the load and the search
 * box rebuild before notifying mAdapter. The side bar scrolls to the first shown village with the
 * chosen index letter, and a tap passes that village's villageId to the listener. onCreate must
 * run before onCreateView, because onCreateView starts the load.
 */
package com.ixdaza.smartvillage.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.gjiazhe.wavesidebar.WaveSideBar
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.ChoiceVillagePinAdapter
import com.ixdaza.smartvillage.adapter.ClaimPagerAdapter
import com.ixdaza.smartvillage.house.HaHouseManager
import com.ixdaza.smartvillage.house.VillageInfoListResult
import com.ixdaza.smartvillage.model.LetterComparatorVillage
import com.ixdaza.smartvillage.model.VillageModel
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.TestHanzi
import com.renmevel.showMsg
import java.util.Collections

class SelectVillageFragment : Fragment() {
    private var mListView: RecyclerView? = null
    private var village_side_bar: WaveSideBar? = null
    private var cityName: String? = null
    private var tvVillageCityName: TextView? = null
    private var mEditText: EditText? = null
    private var mAdapter: ChoiceVillagePinAdapter? = null
    /**
     * Rows currently displayed; adapter positions, tap handling and the side bar lookup all index
     * into this list.
     */
    private val mVillageModels = ArrayList<VillageModel>()
    /**
     * Must be set through setOnPagerSelectListener before any village is tapped, since
     * choiceVillage dereferences it with !!.
     */
    private var mListener: ClaimPagerAdapter.OnPagerSelectListener? = null

    fun setOnPagerSelectListener(listener: ClaimPagerAdapter.OnPagerSelectListener) {
        mListener = listener
    }

    private var houseManager: HaHouseManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so that getAllVillage, called later from onCreateView, has a manager; the
        // fragment must already be attached to an activity.
        houseManager = HaHouseManager(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_select_village_layout, null)
        // The arguments must be present; this value becomes both the heading text and the
        // exact-match filter applied to the loaded villages.
        cityName = arguments!!.get("cityName").toString()
        tvVillageCityName = view.findViewById(R.id.tvVillageCityName) as TextView
        tvVillageCityName!!.text = cityName
        mListView = view.findViewById(R.id.select_village_list) as RecyclerView
        village_side_bar = view.findViewById(R.id.village_side_bar) as WaveSideBar
        village_side_bar?.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String?) {
                // Scroll to the first village whose index letter matches the selected one
                for (i in 0 until mVillageModels.size) {
                    // Linear scan over the shown rows: with indexes A, A, B and "B" selected, row
                    // 2 scrolls to the top. The return leaves onSelectIndexItem at the first
                    // match, and nothing happens if no row has that letter.
                    if (mVillageModels[i].index.equals(index)) {
                        mListView!!.layoutManager.let {
                            (it as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                            return
                        }
                    }
                }
            }
        })
        mEditText = view.findViewById(R.id.select_village_input) as EditText

        mEditText!!.addTextChangedListener(object : TextWatcher {
            // Filters with the whole current text after each edit, so clearing the box restores
            // the full city list.
            override fun afterTextChanged(s: Editable) {
                val s1 = s.toString()
                filterData(s1)
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
            }
        })
        mListView?.requestFocus()
        // The side bar handler casts this manager to LinearLayoutManager, so it has to stay one.
        mListView!!.layoutManager = LinearLayoutManager(activity)
        mAdapter = ChoiceVillagePinAdapter(object : ChoiceVillagePinAdapter.ChoiceVillageListener {
            override fun choiceVillage(position: Int) {
                // position refers to mVillageModels, so after a search it points into the filtered
                // rows; the chosen village's villageId must not be null.
                if (mVillageModels.isNotEmpty()) {
                    if (mVillageModels[position] != null) {
                        mListener!!.setCurrentItem(0, mVillageModels[position]?.villageId!!)
                    }
                }
            }
        })
        mAdapter!!.setData(mVillageModels)
        mListView!!.adapter = mAdapter
        // Rows appear only once this asynchronous load succeeds; until then mVillageModels is
        // empty.
        getAllVillage()
        return view


    }

    private var cityVillageData: ArrayList<VillageModel> = ArrayList()
    /**
     * Rebuilds the shown rows from cityVillageData, so results stay inside the city and keep its
     * sorted order. Matching is a case-sensitive substring test: "Park" keeps "Green Park" but not
     * "park lane". Every villageName must be non-null.
     */
    private fun filterData(key: String?) {
        mVillageModels.clear()
        if (!TextUtils.isEmpty(key)) {
            for (villagemodel: VillageModel in cityVillageData) {
                if (villagemodel.villageName!!.contains(key!!)) {
                    mVillageModels.add(villagemodel)
                }
            }
        } else {
            mVillageModels.addAll(cityVillageData)
        }
        mAdapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        private val TAG = SelectVillageFragment::class.java.simpleName
    }

    private val mAllVillageModels: ArrayList<VillageModel> = ArrayList<VillageModel>()
    /**
     * On success, copies the response, keeps villages of cityName, gives each an index from
     * TestHanzi.getFirstLetter of its name, sorts with LetterComparatorVillage and shows them; on
     * error the message goes to showMsg.
     */
    private fun getAllVillage() {
        houseManager
            ?.asyncGetAllVillageInfos(object : INetworkCallback<VillageInfoListResult> {
                override fun error(errorCode: Int, msg: String) {
                    this@SelectVillageFragment.showMsg(msg)
                }

                override fun success(t: VillageInfoListResult) {
                    if (t.data != null) {
                        mAllVillageModels.clear()
                        cityVillageData.clear()
                        mAllVillageModels.addAll(t.data!!)
                        // With an empty cityName nothing reaches cityVillageData or
                        // mVillageModels, so the list keeps its previous rows.
                        if (!TextUtils.isEmpty(cityName)) {
                            for (i in mAllVillageModels.indices) {
                                if (cityName.equals(mAllVillageModels[i].cityName)) {
                                    cityVillageData.add(mAllVillageModels[i])
                                }
                            }
                            val villageModels = ArrayList<VillageModel>()
                            for (villageModel in cityVillageData) {
                                // This index is what the side bar lookup compares against the
                                // selected letter.
                                val index = TestHanzi.getFirstLetter(villageModel.villageName)
                                villageModel.index = index
                            }
                            Collections.sort(cityVillageData, LetterComparatorVillage())
                            Log.e("cityVillageNum", cityVillageData.size.toString())
                            // Replacing the shown rows here drops any filter from text typed
                            // before the load finished, until the next edit.
                            mVillageModels.clear()
                            mVillageModels.addAll(cityVillageData)

                        }
                        mAdapter!!.notifyDataSetChanged()
                    } else {
                        // The lists are left untouched when the response carries no data.
                        this@SelectVillageFragment.showMsg("没有小区")
                    }
                }

            })
    }


}
