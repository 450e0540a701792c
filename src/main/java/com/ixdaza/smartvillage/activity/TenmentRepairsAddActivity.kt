/*
 * Lets a resident file a property repair request by picking one repair item, one of three dates
 * starting today and one two-hour visit slot, typing a description and optionally attaching a
 * photo. onCreate reads the village, room and company ids and a default repair type from the
 * launching intent, fills the three pickers and wires their callbacks. Those callbacks write the
 * shared fields type, repairType, day, time, repairStartTime and repairEndTime. Pressing submit
 * validates those fields, then either uploads the photo and submits from the upload callback, or
 * submits directly. summitData builds the request and closes the screen only when the server
 * answers true.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.adapter.CallServiceTimeAdapter
import com.ixdaza.smartvillage.adapter.MaintenanceItemsAdapter
import com.ixdaza.smartvillage.adapter.WeekRcvAdapter
import com.ixdaza.smartvillage.fragment.SelectPhotoFragment
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaFileUploadFactory
import com.ixdaza.smartvillage.network.HaFileUploadObject
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.FileReaderUtils
import com.ixdaza.smartvillage.util.TimeUtils
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.VillageServiceOption
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 物业报修：选择维修项目、上门时间并提交报修
 */
class TenmentRepairsAddActivity : BaseActivity(), View.OnClickListener {
    /**
     * Views are looked up in initView, which onCreate calls before any adapter or listener is
     * attached, so the adapters and listeners set later land on these views.
     */
    var gv_maintenance_items: GridView? = null
    var gv_servicetime: GridView? = null
    private lateinit var description: String
    /**
     * type and time hold the label of the last item and slot chosen and stay null until a choice
     * is made; time is read back again when the date changes.
     */
    var type: String? = null
    var time: String? = null
    var edt_describe: EditText? = null
    var maintenanceitensAdapter: MaintenanceItemsAdapter? = null
    var callServiceTimeAdapter: CallServiceTimeAdapter? = null
    var bt_submit: Button? = null
    var rcv_week: RecyclerView? = null

    /**
     * Starts as the REPAIR_TYPE_KEY extra, or 1 when that extra is absent, and is overwritten with
     * 1 to 7 when an item is picked; submit refuses a value of 0.
     */
    private var repairType: Int = 0 //维修类型
    private var companyId: Long = 0
    private var roomId: Long = 0 //住户ID
    private var villageId: Long = 0 //小区ID
    private val villageManager: HaVillageServiceManager = HaVillageServiceManager(this)

    //维修项目
    private  val channel= arrayOf("供热故障","给水故障","排水故障","配电故障","照明故障","装修故障","其他故障")
    // 时间
    private  val channel_time= arrayOf("09:00-11:00","11:00-13:00","13:00-15:00","15:00-17:00","17:00-19:00")

    //选定时间
    private var repairStartTime: Long? = 0
    /**
     * Both stay 0 until a slot is picked, and submit treats a start of 0 or less as no slot
     * chosen.
     */
    private var repairEndTime: Long? = 0
    private var mList: MutableList<String>? = null
    private var mList_time: MutableList<String>? = null

    /**
     * Selected date as yyyy-MM-dd. onCreate sets it to the first list entry, today, so a slot
     * picked before touching the date list applies to today.
     */
    var day: String? = null
    var weekRcvAdapter: WeekRcvAdapter? = null
    private var week_day_list: MutableList<String>? = null
    private var today: Int? = 0
    private var  img_describe:ImageView? = null
    /**
     * Photo set in onActivityResult; when present, submit uploads it before sending the request.
     */
    private var  file:File? =null

    override fun initLayout(): Int {
        return R.layout.activity_addrepairs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("物业报修", null)
        // Missing ids fall back to -1 and are sent as they are.
        this.companyId = intent.getLongExtra(COMPANY_ID_KEY, -1)
        this.villageId = intent.getLongExtra(VILLAGE_ID_KEY, -1)
        this.roomId = intent.getLongExtra(ROOM_ID_KEY, -1)
        this.repairType = intent.getIntExtra(REPAIR_TYPE_KEY, 1)
        initView()
        mList = ArrayList()
        mList_time = ArrayList()
        week_day_list  = ArrayList()

        for (i in channel.indices) {
            mList?.add(channel[i])
        }
        for (i in channel_time.indices) {
            mList_time?.add(channel_time[i])
        }
        //可选日期：今天起三天
        week_day_list!!.add(TimeUtils.dateToString(TimeUtils.longToDate(getDate(0,9),"yyyy-MM-dd"),"yyyy-MM-dd"))
        week_day_list!!.add(TimeUtils.dateToString(TimeUtils.longToDate(getDate(1,9),"yyyy-MM-dd"),"yyyy-MM-dd"))
        week_day_list!!.add(TimeUtils.dateToString(TimeUtils.longToDate(getDate(2,9),"yyyy-MM-dd"),"yyyy-MM-dd"))
        day=week_day_list!![0]
        //维修项目
        maintenanceitensAdapter = MaintenanceItemsAdapter(
                this,
                mList, object : MaintenanceItemsAdapter.ListenerMaintenanceItems {
            // A label maps to its index in channel plus one, so 排水故障 at index 2 gives 3; a label
            // not in the list leaves repairType as it was.
            override fun getType(content: String?) {
                type = content
                if (type == "供热故障") {
                    repairType = 1
                } else if (type == "给水故障") {
                    repairType = 2
                }else if (type == "排水故障") {
                    repairType = 3
                }else if (type == "配电故障") {
                    repairType = 4
                }else if (type == "照明故障") {
                    repairType = 5
                }else if (type == "装修故障") {
                    repairType = 6
                }else if (type == "其他故障") {
                    repairType = 7
                }
            }
        })
        val calendar =Calendar.getInstance()
        calendar.get(Calendar.YEAR)
        calendar.get(Calendar.MONTH)
        today= calendar.get(Calendar.DAY_OF_MONTH)

        callServiceTimeAdapter= CallServiceTimeAdapter(this,mList_time, object : CallServiceTimeAdapter.LisenerCallServiceTime {
            override fun getTime(content: String?) {
                time = content
                // The start and end times are fixed from the day selected at the moment a slot is
                // tapped. Changing the day afterwards recomputes them for the new day.
                if (time == "09:00-11:00") {
                    repairStartTime  =TimeUtils.stringToLong(""+day+" 09:00", "yyyy-MM-dd HH:mm")
                    repairEndTime  =TimeUtils.stringToLong(""+day+" 11:00", "yyyy-MM-dd HH:mm")
                } else if (time == "11:00-13:00") {
                    repairStartTime  =TimeUtils.stringToLong(""+day+" 11:00", "yyyy-MM-dd HH:mm")
                    repairEndTime  =TimeUtils.stringToLong(""+day+" 13:00", "yyyy-MM-dd HH:mm")
                }else if (time == "13:00-15:00") {
                    repairStartTime  =TimeUtils.stringToLong(""+day+" 13:00", "yyyy-MM-dd HH:mm")
                    repairEndTime  =TimeUtils.stringToLong(""+day+" 15:00", "yyyy-MM-dd HH:mm")
                }else if (time == "15:00-17:00") {
                    repairStartTime  =TimeUtils.stringToLong(""+day+" 15:00", "yyyy-MM-dd HH:mm")
                    repairEndTime  =TimeUtils.stringToLong(""+day+" 17:00", "yyyy-MM-dd HH:mm")
                }else if (time == "17:00-19:00") {
                    repairStartTime  =TimeUtils.stringToLong(""+day+" 17:00", "yyyy-MM-dd HH:mm")
                    repairEndTime  =TimeUtils.stringToLong(""+day+" 19:00", "yyyy-MM-dd HH:mm")
                }
            }
        })
        //设置布局管理器
        val linearLayout =LinearLayoutManager(this@TenmentRepairsAddActivity)
        linearLayout.orientation= LinearLayoutManager.HORIZONTAL
        rcv_week?.layoutManager = linearLayout
        //设置RecyclerView 数据
        weekRcvAdapter=WeekRcvAdapter(this@TenmentRepairsAddActivity,week_day_list)
        rcv_week?.adapter = weekRcvAdapter

        weekRcvAdapter!!.setOnItemClickLitener(object : WeekRcvAdapter.OnItemClickLitener{
            override fun onItemClick(view: View, position: Int) {
                day=(week_day_list as ArrayList<String>)[position]
                // contains(time) is false while time is null, so the times are only recomputed
                // once a slot exists; the label is split at the dash, so 11:00-13:00 gives 11:00
                // and 13:00.
                if (channel_time.contains(time)) {
                    repairStartTime  =TimeUtils.stringToLong(""+day+" "+time!!.substringBefore("-"), "yyyy-MM-dd HH:mm")
                    repairEndTime  =TimeUtils.stringToLong(""+day+" "+time!!.substringAfter("-"), "yyyy-MM-dd HH:mm")
                }
                weekRcvAdapter!!.getIndex(position)
                weekRcvAdapter!!.notifyDataSetChanged()
            }
        })

        gv_maintenance_items?.adapter = maintenanceitensAdapter
        gv_servicetime?.adapter = callServiceTimeAdapter
        // Taps go to the adapters' choiceState; type, repairType and the times change only through
        // the listener callbacks passed to those adapters above.
        gv_maintenance_items?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                maintenanceitensAdapter?.choiceState(position)
            }
        }
        gv_servicetime?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                callServiceTimeAdapter?.choiceState(position)
            }
        }
    }



    //初始化View
    fun initView() {
        // Both the submit button and the photo view send their clicks to onClick.
        img_describe =findViewById(R.id.img_describe) as ImageView
        gv_maintenance_items = findViewById(R.id.gv_maintenance_items) as GridView   //维修项目
        gv_servicetime = findViewById(R.id.gv_servicetime) as GridView   // 时间

        rcv_week  = findViewById(R.id.rcv_week) as RecyclerView

        bt_submit = findViewById(R.id.bt_submit) as Button //提交
        edt_describe = findViewById(R.id.edt_describe) as EditText    // 描述
        bt_submit?.setOnClickListener(this)
        img_describe?.setOnClickListener(this)
    }

    //获取今天起第 dayNumber 天、duration 点的时间戳（按整天取整）
     fun  getDate(dayNumber:Int,duration :Int): Long {
        val currentTime = Date()    // 定义Data类型变量currentTime，获取当前时间
        // The current time is rounded down to local midnight before the day and hour offsets
        // are added. For example, getDate(1, 9) returns that local midnight plus
        // 86,400,000 + 32,400,000 = 118,800,000 ms.
        val calendar = Calendar.getInstance()
        calendar.time = currentTime
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val dateTime = calendar.timeInMillis
        // The offsets are computed in Int before being added to the Long, so dayNumber must stay
        // below 25 to avoid overflow (25 days is 2,160,000,000 ms, above Int.MAX_VALUE); the calls
        // here use 0 to 2.
        return dateTime+1000*60*60*24*dayNumber+1000*60*60*duration
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 上传故障信息
     */
    fun summitData(imageUrl:String?) {
        //获取数据
        description = edt_describe?.text.toString().trim()

        Log.e("项目及时间",type+time)
        //提交
        val addRepair = VillageServiceOption.AddRepair(villageId, roomId, repairType, companyId)
        addRepair.description = description
        addRepair.repairStartTime= repairStartTime!!
        addRepair.repairEndTime =  repairEndTime!!
        // imageUrl is the upload response string, null when the upload failed, or empty when no
        // photo was attached.
        addRepair.describeImage= imageUrl
        addRepair.level=1
        villageManager.asyncRepairTrouble(addRepair, object : INetworkCallback<BasicNetworkResponseBody> {
            override fun success(result: BasicNetworkResponseBody) {
                // Only a data value of true closes the screen; false or null keeps it open with a
                // failure toast so the user can submit again.
                val data = result.data as Boolean?
                if (data == true) {
                    showToast(R.string.submit_success)
                    finish()
                } else {
                    showToast("提交失败")
                }
            }
            // Network or server errors show their message and also leave the screen open.
            override fun error(errorCode: Int, errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    override fun onClick(v: View?) {
         when (v?.id) {
             R.id.bt_submit -> {
                 //描述
                 var description: String = edt_describe!!.text.toString()
                 // The checks run in order (description, item, then slot), and only the first
                 // failing one is reported.
                 if (TextUtils.isEmpty(description.trim())) {
                     showToast("描述内容不能为空，请您输入描述")
                 }else if (repairType == 0) {
                     showToast("请选择维修项目")
                 }else if (repairStartTime!! <= 0) {
                     showToast("请选择上门服务时间")
                 } else {
                     // 有图片先上传图片，再提交报修
                     if (file !=null){
                         uploadImg(file!!)
                     }else{
                         summitData("")
                     }
                 }
             }
             R.id.img_describe -> {
                 // The photo picker is added as a fragment with no container view;
                 // commitAllowingStateLoss lets the transaction commit even after state is saved,
                 // at the risk of it not surviving a restore.
                 val fm = supportFragmentManager
                 val ft = fm.beginTransaction()
                 val fragment = SelectPhotoFragment.newInstance()
                 ft.add(fragment, "EquipmentRepairUploadActivity")
                 ft.show(fragment)
                 ft.commitAllowingStateLoss()
             }

         }
    }

    private fun uploadImg(file: File?) {
        // A single upload object is sent, named from the current milliseconds plus .jpg, so
        // uploads get different names unless made in the same millisecond.
        val fileObjects: MutableList<HaFileUploadObject> = ArrayList()
        val idCardObject = HaFileUploadObject(null, null)
        val timeMi = System.currentTimeMillis()
        idCardObject.fileBytes = FileReaderUtils.getFileBytes(file!!)
        idCardObject.fileName = timeMi.toString() + ".jpg"
        fileObjects.add(idCardObject)
        HaFileUploadFactory.asyncRequestJSON(fileObjects, object : INetworkCallback<String> {
            override fun success(result: String) {
                Log.e("repair file", result)
                summitData(result)
            }

            // A failed upload still submits the repair, only with a null image.
            override fun error(errorCode: Int, errorMsg: String) {
                Log.e("repair file", "$errorCode/$errorMsg")
                summitData(null)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with this code are read; a missing or non-File extra sets file to null, so
        // a later submit sends no photo.
        if (resultCode == SelectPhotoActivity.RESULT_SEND_BITMAP_DATA) {
            file = data?.getSerializableExtra("file") as? File
            if (file != null) {
                // Clearing the image first resets the view, so setImageURI reloads even when the
                // new file has the same path as the one already shown.
                img_describe?.setImageBitmap(null)
                img_describe?.setImageURI(Uri.fromFile(file))
            }
        }
    }
    companion object{

        /**
         * Extra keys a caller uses to pass the village, room, repair type and company to onCreate.
         */
        val VILLAGE_ID_KEY                                  = "VILLAGE_ID_KEY"
        val ROOM_ID_KEY                                     = "ROOM_ID_KEY"
        val REPAIR_TYPE_KEY                                 = "REPAIR_TYPE_KEY"
        val COMPANY_ID_KEY                                  = "COMPANY_ID_KEY"
    }
}
