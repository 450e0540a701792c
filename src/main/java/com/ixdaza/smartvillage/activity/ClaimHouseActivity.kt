/*
 * Shows a list of residential compounds near a location passed in the launching intent, and lets
 * the user open the room-claim screen for one of them. onCreate reads a serialized
 * LocationResultBean from the intent bundle. initData then wires the views, binds the adapter to
 * the shared dataList and requests compounds for the location's area code. Tapping the address row
 * loads the province/city/district tree once, reshapes it into three index-aligned nested lists
 * and opens a three-level picker. The district chosen there re-queries the compound list, and the
 * side letter index scrolls the list to rows whose sortLetters match.
 */
package com.ixdaza.smartvillage.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gjiazhe.wavesidebar.WaveSideBar
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.ClaimHouseAdapter
import com.ixdaza.smartvillage.bean.AreaResultBean
import com.ixdaza.smartvillage.bean.LocationResultBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.bean.VillageBean
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.ActivityHelper
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.util.ShapeUtil
import com.ixdaza.smartvillage.util.XRecyclerViewUtil
import com.ixdaza.smartvillage.widget.sort.CharacterParser
import com.ixdaza.smartvillage.widget.sort.PinyinComparator
import com.jcodecraeer.xrecyclerview.XRecyclerView

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 认领房屋
 */
class ClaimHouseActivity : BaseActivity(), View.OnClickListener  {

    companion object {
        private val TAG = ClaimHouseActivity::class.java.simpleName
    }

    /**
     * Set only from the intent bundle in onCreate. It stays null when the bundle or its "data"
     * entry is missing or the cast fails, and then the header text, area code and coordinates all
     * fall back to empty.
     */
    private var locationResultBean: LocationResultBean? = null
    private var mAdapter: ClaimHouseAdapter? = null;
    val appClient = YeZhuAppClient();
    /**
     * Shared by the adapter and the letter index. getVillageInfoList replaces its contents in
     * place, so the adapter keeps the same reference and index positions match list rows.
     */
    private var dataList = ArrayList<VillageBean.VillageResultBean>()
    private var provincesList = ArrayList<AreaResultBean.ProvincesBean>()
    /**
     * cityList and areaList are indexed in step with provincesList: cityList[p] holds the cities
     * of province p, and areaList[p][c] holds the districts of city c in province p, the shape the
     * three-level picker needs.
     */
    private var cityList: ArrayList<ArrayList<AreaResultBean.CityBean>> = ArrayList()
    private var areaList: ArrayList<ArrayList<ArrayList<AreaResultBean.AreaBean>>> = ArrayList()
    /**
     * 根据拼音来排列
     */
    private val characterParser = CharacterParser.getInstance()
    private val pinyinComparator = PinyinComparator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("认领房屋", null)
        // Any exception while reading the bundle, such as a failed cast, is swallowed so the
        // screen still opens without a location.
        try {
            val bundleExtra = getIntent().getBundleExtra(Contants.BUNDLE_KEY)
            if (null != bundleExtra) {
                locationResultBean =
                    bundleExtra.getSerializable("data") as LocationResultBean;
            }
        } catch (e: Exception) {
        }

        // Must run after locationResultBean is set, because initData reads its name and area code.
        initData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.claim_house_search_tv -> { // 搜索
                ActivityHelper.toClaimSearchActivity(this)
                finish()
            }
            R.id.claim_house_address_rl -> {
                getChinaArealist()  // 获取省市区
            }
        }
    }


    private fun initData() {
        /**
         * 顶部定位小区名称
         */
        val claimHouseLocationTv: TextView? =
            findViewById<TextView>(R.id.claim_house_location_tv)
        if (null != claimHouseLocationTv) {
            claimHouseLocationTv.setText(locationResultBean?.locationName)
        }

        /**
         * 显示数据 NearVillageInfo
         */
        val claimHouseXrv: XRecyclerView? =
            findViewById<XRecyclerView>(R.id.claim_house_xrv)
        if (null != claimHouseXrv) {
            XRecyclerViewUtil.setXRecyclerViewAttribute(
                findViewById(R.id.claim_house_xrv), 1,
                false, false, 44
            )
            // Tapping a compound passes it to the claim-room screen in a bundle under "data" and
            // then closes this screen.
            mAdapter = ClaimHouseAdapter(
                this@ClaimHouseActivity,
                ClaimHouseAdapter.ITME_TYPE.ITME_TYPE_CLAIM_HOUSE,
                object : ClaimHouseAdapter.ClaimHouseAdapterCallBack {
                    override fun onItemClickListener(villageResultBean: VillageBean.VillageResultBean) {
                        //跳转到认领房间的activity
                        val bundle = Bundle()
                        bundle.putSerializable("data", villageResultBean)
                        ActivityHelper.toClaimRoomActivity(this@ClaimHouseActivity, bundle)
                        finish();
                    }
                }
            )
            findViewById<XRecyclerView>(R.id.claim_house_xrv).adapter = mAdapter
            mAdapter?.setDataList(dataList)
        }

        /**
         * 获取最小的城市code
         */
        var minAreaCode = ""
        // A null area code stays an empty string, so the first request then carries only the
        // coordinates, which are themselves empty when there is no location.
        if (locationResultBean?.areaCode != null) {
            minAreaCode = locationResultBean?.areaCode!!
        }
        // First load at startup; a later picker selection calls this again with the chosen
        // district's code.
        getVillageInfoList(minAreaCode);

        /**
         * 搜索
         */
        val tvFiltrateFloor: TextView? =
            findViewById<TextView>(R.id.claim_house_search_tv)
        if (null != tvFiltrateFloor) {
            tvFiltrateFloor.setOnClickListener(this)
        }


        /**
         * 地址省市区
         */
        val tvFiltrateRoom: RelativeLayout? =
            findViewById<RelativeLayout>(R.id.claim_house_address_rl)
        if (null != tvFiltrateRoom) {
            tvFiltrateRoom.setOnClickListener(this)
        }
        /**
         * 选择省市区
         */
        val rlFiltrateTopParent: RelativeLayout? =
            findViewById<RelativeLayout>(R.id.claim_house_address_rl)
        // Looks up the same address row that received the click listener above; here it only gets
        // the #F6F6F6 background.
        if (null != rlFiltrateTopParent) {


            ShapeUtil.setViewBackGround(
                rlFiltrateTopParent,
                null,
                "#F6F6F6",
                0
            )
        }


        /**
         * 索引
         */
        val wsb: WaveSideBar? =
            findViewById<WaveSideBar>(R.id.claim_house_wsb)
        if (null != wsb) {
            wsb.setOnSelectIndexItemListener(object :
                WaveSideBar.OnSelectIndexItemListener {
                override fun onSelectIndexItem(letter: String?) {
                    // Scans every row without stopping at the first match, so each matching row
                    // triggers a scroll; with matches at rows 3 and 5, the last call requests row
                    // 5.
                    val size = dataList.size;
                    for (i in 0 until size) {
                        if (dataList[i].sortLetters == letter) {
                            LoggerUtil.e("MainActivity", dataList[i].sortLetters ?: "");
                            findViewById<XRecyclerView>(R.id.claim_house_xrv).scrollToPosition(i);
                        }
                    }
                }
            })
        }

    }


    override fun initLayout(): Int {
        return R.layout.activity_claim_house;
    }

    /**
     * 获取小区列表
     */
    fun getVillageInfoList(areaCode: String) {
        // Coordinates are sent as strings; without a location both are empty strings.
        var userLongitude =
            locationResultBean?.let { it.longitude.toString() } ?: ""
        var userLatitude =
            locationResultBean?.let { it.latitude.toString() } ?: ""
        var villageNearInfoOptions: RequestOptions.getVillageNearInfoOptions =
            RequestOptions.getVillageNearInfoOptions(areaCode, userLongitude, userLatitude);
        appClient.getVillageNearInfo(villageNearInfoOptions)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ baseBean: VillageBean? ->
                if (baseBean?.body?.data != null && baseBean.body?.data?.size!! > 0) {
                    dataList.clear();
                    dataList.addAll(baseBean.body?.data!!)
                    mAdapter?.setDataList(dataList)
                    mAdapter?.notifyDataSetChanged();
                } else {
                    dataList.clear();
                    mAdapter?.notifyDataSetChanged();
                }
            }) { e: Throwable? ->

            }
    }

    /**
     * 显示省市选择
     */
    private fun showPickerView() { // 弹出选择器
        val pvOptions: OptionsPickerView<AreaResultBean.ProvincesBean> =
            OptionsPickerBuilder(this@ClaimHouseActivity, object : OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int, option2: Int, options3: Int,
                    v: View?
                ) {
                    //返回的分别是三个级别的选中位置
                    var provinceName: String = ""
                    var cityName: String = ""
                    var areaName: String = ""
                    var areaCode: String? = ""
                    // Each level's name is read only when the list at that level is non-empty,
                    // otherwise it stays empty. For example, picker indices (2, 0, 1) read
                    // provincesList[2], cityList[2][0] and areaList[2][0][1].
                    if (provincesList!!.size > 0) {
                        provinceName = provincesList!![options1].areaName ?: ""
                    }
                    if (cityList!!.size > 0 && cityList!![options1].size > 0) {
                        cityName = cityList!![options1][option2].areaName ?: ""
                    }
                    // The area code comes only from the third level; a null code is turned into an
                    // empty string before the new request.
                    if (areaList!!.size > 0 && areaList!![options1].size > 0 && areaList!![options1][option2].size > 0) {
                        areaName = areaList!![options1][option2][options3].areaName ?: ""
                        areaCode = areaList!![options1][option2][options3].areaCode
                    }
                    // Builds a label such as "P>C>D>", with a trailing separator, which replaces
                    // the location name in the header.
                    val term: String = provinceName + ">" + cityName + ">" + areaName + ">"
                    val claimHouseLocationTv: TextView? =
                        findViewById<TextView>(R.id.claim_house_location_tv)
                    if (null != claimHouseLocationTv) {
                        claimHouseLocationTv.setText(term)
                    }

                    // 根据所选地区的code重新获取小区列表
                    getVillageInfoList(areaCode ?: "");

                }
            })
                .setTitleText("")
                .setTitleBgColor(Color.parseColor("#FFFFFF"))
                .setTitleColor(Color.parseColor("#FFFFFF"))
                .setSubmitColor(Color.parseColor("#5B83F7"))
                .setCancelColor(Color.parseColor("#999999"))
                .setDividerColor(Color.parseColor("#F6F6F6"))
                .setTextColorCenter(Color.parseColor("#1B1B1B")) //设置选中项文字颜色
                .setContentTextSize(20)
                .build()

        // The casts rely on each ArrayList also being a MutableList. The three lists must stay
        // index-aligned so that each column shows the children of the row selected to its left.
        pvOptions.setPicker(
            provincesList as MutableList<AreaResultBean.ProvincesBean>?,
            cityList as MutableList<MutableList<AreaResultBean.CityBean>>?,
            areaList as MutableList<MutableList<MutableList<AreaResultBean.AreaBean>>>?
        ); //三级选择器
        pvOptions.show();
    }

    /**
     * 省市区
     */
    fun getChinaArealist() {
        // Area data is fetched only once: a non-empty areaList means setChinaAreaData already ran,
        // so the picker opens directly. A null body or a failed request leaves the lists empty, so
        // the next tap fetches again.
        if (null != areaList && areaList!!.size > 0) {
            showPickerView();
        } else {
            appClient.getChinaArealist()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseBean: AreaResultBean? ->
                    if (null != baseBean?.body) {
                        //获取地区数据
                        setChinaAreaData(baseBean?.body?.data)
                    }
                }
                ) { e: Throwable? ->
                }
        }
    }

    /**
     * Reshapes the nested province → city → district response into the three parallel lists and
     * then opens the picker.
     */
    private fun setChinaAreaData(bean: ArrayList<AreaResultBean.ProvincesBean>?) {
        if (null != bean) {
            // provincesList is replaced with the response list while cityList and areaList are
            // appended to. This runs only while areaList is empty, so the three lists line up one
            // entry per province.
            provincesList = bean;
            //处理地区数据
            for (i in provincesList!!.indices) {//遍历省份
                val CityList: ArrayList<AreaResultBean.CityBean> =
                    ArrayList<AreaResultBean.CityBean>()//该省的城市列表（第二级）
                val Province_AreaList: ArrayList<ArrayList<AreaResultBean.AreaBean>> =
                    ArrayList<ArrayList<AreaResultBean.AreaBean>>()//该省的所有地区列表（第三极）

                // Each province must carry a non-null city list, since it is dereferenced with !!
                // here.
                for (c in provincesList!![i].chinaAreaInfoList!!.indices) {//遍历该省份的所有城市
                    val City_AreaList: ArrayList<AreaResultBean.AreaBean> =
                        ArrayList<AreaResultBean.AreaBean>() //该城市的所有地区列表
                    CityList.add(provincesList!![i].chinaAreaInfoList!![c])
                    if (null != provincesList!![i].chinaAreaInfoList!![c].chinaAreaInfoList &&
                        provincesList!![i].chinaAreaInfoList!![c].chinaAreaInfoList!!.size > 0) {
                        City_AreaList.addAll(provincesList!![i].chinaAreaInfoList!![c].chinaAreaInfoList!!)
                    } else {//没有下级地区时添加“未知”
                        val areaBean: AreaResultBean.AreaBean = AreaResultBean.AreaBean()
                        areaBean.areaName = "未知"
                        City_AreaList.add(areaBean)
                    }
                    Province_AreaList.add(City_AreaList) //添加该省所有地区数据
                }

                /**
                 * 添加城市数据
                 */
                cityList?.add(CityList)
                /**
                 * 添加地区数据
                 */
                areaList?.add(Province_AreaList)
            }
            // Opens the picker right after the first successful load, so the tap that triggered
            // the fetch still shows it.
            showPickerView();
        }
    }

}
