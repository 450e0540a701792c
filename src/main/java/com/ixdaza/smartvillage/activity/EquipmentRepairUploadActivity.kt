/*
 * Collects a repair request's title, description and optional photo, then submits it to the
 * village service. The village, room, company and repair-type values come from intent extras in
 * onCreate. The add-picture icon opens SelectPhotoFragment, and the picked file comes back through
 * onActivityResult, where it is stored in file and the delete icon is shown. On submit, a request
 * with a photo first uploads the image through HaFileUploadFactory and passes the returned path to
 * addRepair. A request without a photo calls addRepair with an empty string. A successful response
 * posts a delayed message that closes the activity.
 */
package com.ixdaza.smartvillage.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.fragment.SelectPhotoFragment
import com.ixdaza.smartvillage.network.BasicNetworkResponseBody
import com.ixdaza.smartvillage.network.HaFileUploadFactory
import com.ixdaza.smartvillage.network.HaFileUploadObject
import com.ixdaza.smartvillage.network.INetworkCallback
import com.ixdaza.smartvillage.util.FileReaderUtils
import com.ixdaza.smartvillage.village.HaVillageServiceManager
import com.ixdaza.smartvillage.village.VillageServiceOption
import java.io.File
import java.util.ArrayList

class EquipmentRepairUploadActivity : BaseActivity() {

    companion object {
        val VILLAGE_ID_KEY = "VILLAGE_ID_KEY"
        val ROOM_ID_KEY = "ROOM_ID_KEY"
        val REPAIR_TYPE_KEY = "REPAIR_TYPE_KEY"
        val COMPANY_ID_KEY = "COMPANY_ID_KEY"
    }

    /**
     * These defaults are replaced in onCreate by intent extras, which fall back to -1 for the
     * three IDs when an extra is missing.
     */
    private var villageId = 0L
    private var roomId = 0L
    /**
     * A value of 1 selects the private-repair title and the record link text on the right; any
     * other value gives the public title and empty right text.
     */
    private var repairType = 1
    private var companyId = 0L
    /**
     * Holds the picked photo. Null means no image, so submit skips the upload step.
     */
    private var file : File? = null
    private val villageManager = HaVillageServiceManager(this)
    private var addPic : ImageView? = null
    private var delPic : ImageView? = null
    private var contentEditText : EditText? = null
    private var titleEditText : EditText? = null


    override fun initLayout(): Int {
        return R.layout.activity_equipment_repair_upload
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("报修", null)
        companyId = intent.getLongExtra(COMPANY_ID_KEY,-1)
        villageId = intent.getLongExtra(VILLAGE_ID_KEY,-1)
        roomId = intent.getLongExtra(ROOM_ID_KEY,-1)
        repairType = intent.getIntExtra(REPAIR_TYPE_KEY, 1)
        titleEditText = findViewById<View>(R.id.equipment_repair_upload_title) as EditText
        contentEditText = findViewById<View>(R.id.equipment_repair_upload_content) as EditText
        addPic = findViewById<View>(R.id.equipment_repair_upload_add_pic) as ImageView
        delPic = findViewById<View>(R.id.equipment_repair_upload_del_pic) as ImageView
        // Stays hidden until onActivityResult receives a photo.
        delPic!!.visibility = View.INVISIBLE

        findViewById<View>(R.id.equipment_repair_upload_submit).setOnClickListener {
            if (file == null){
                addRepair("")
            }else{
                uploadImg(file)
            }
        }

        // Restores the placeholder icon and drops the file, so the next submit sends no image.
        delPic!!.setOnClickListener {
            addPic!!.setImageResource(R.mipmap.equipment_repair_upload_add_pic_icon)
            delPic!!.visibility = View.INVISIBLE
            file = null
        }
        if (repairType != 1){
            val repairPublic = getString(R.string.repair_public)
            setTitleText(repairPublic, null)
            setRightText("", null)
        }else{
            val repairPrivate = getString(R.string.repair_private)
            setTitleText(repairPrivate, null)
            setRightText("报修记录", null)
        }
        setRightTextClick(object :TitleRightTvOnClickListener{
            override fun onClick() {
                startActivity(Intent(this@EquipmentRepairUploadActivity,EquipmentRepairActivity::class.java))
            }
        })
        // Adds SelectPhotoFragment without a container, tagged with this activity's simple name.
        // Using commitAllowingStateLoss lets the transaction run even after the state has been
        // saved, at the cost of it being lost if the activity is restored.
        addPic!!.setOnClickListener {
            val fragmentManager = supportFragmentManager
            val beginTransaction = fragmentManager.beginTransaction()
            val newInstance = SelectPhotoFragment.newInstance()
            beginTransaction.add(newInstance, EquipmentRepairUploadActivity::class.java.simpleName)
            beginTransaction.show(newInstance)
            beginTransaction.commitAllowingStateLoss()
        }

    }

    /**
     * Both title and description are required. imgs becomes describeImage: an empty string with no
     * photo, the server path after a successful upload, or null after a failed upload.
     */
    private fun addRepair(imgs: String?){
        val title = titleEditText!!.text.toString()
        val desc = contentEditText!!.text.toString()
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)){
            showToast(R.string.please_input_equipment_info)
            return
        }
        val addRepair = VillageServiceOption.AddRepair(villageId, roomId, repairType, companyId)
        addRepair.title = title
        addRepair.description = desc
        addRepair.describeImage = imgs
        villageManager.asyncRepairTrouble(addRepair,object : INetworkCallback<BasicNetworkResponseBody>{
            override fun success(data: BasicNetworkResponseBody) {
                // Only a data value of exactly true counts as success; false or null shows the
                // failure toast.
                if (data.data == true){
                    showToast(R.string.submit_success)
                    // The 1500 ms delay keeps the success toast visible before
                    // closeActivityHandler calls finish.
                    closeActivityHandler.sendEmptyMessageDelayed(0,1500)
                }else{
                    showToast("提交失败")
                }
            }
            override fun error(errorCode: Int, msg: String) {
                showToast(msg)
            }
        })
    }

    // Closes the activity once the delayed message arrives after a successful submit
    private val closeActivityHandler = Handler(Handler.Callback {
        finish()
        true
    })

    /**
     * Reads the whole file into memory and sends it as a one-element list. The name is the current
     * time in milliseconds plus .jpg, so a clock value of 1234 gives 1234.jpg.
     */
    private fun uploadImg(file: File?){
        val uploadList = ArrayList<HaFileUploadObject>()
        val currentTimeMillis = System.currentTimeMillis()
        val uploadObject = HaFileUploadObject()
        val fileBytes = FileReaderUtils.getFileBytes(file!!)
        val fileName = "$currentTimeMillis.jpg"
        uploadObject.fileBytes = fileBytes
        uploadObject.fileName = fileName
        uploadList.add(uploadObject)
        HaFileUploadFactory.asyncRequestJSON(uploadList, object : INetworkCallback<String>{
            override fun success(path: String) {
                Log.e("repair file",path)
                addRepair(path)
            }

            // An upload failure is only logged, and the repair is still submitted with a null
            // image.
            override fun error(errorCode: Int, msg: String) {
                Log.e("repair file",errorCode.toString()+"/"+msg)
                addRepair(null)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dispatches on resultCode rather than requestCode, so only
        // SelectPhotoActivity.RESULT_SEND_BITMAP_DATA is handled.
        when(resultCode){
            SelectPhotoActivity.RESULT_SEND_BITMAP_DATA -> {
                // The safe cast sets file to null when the extra is missing or is not a File, and
                // the preview block below is then skipped.
                file = data?.getSerializableExtra("file") as? File
                file?.apply {
                    addPic?.setImageBitmap(null)
                    val fromFile = Uri.fromFile(file)
                    addPic?.setImageURI(fromFile)
                    delPic?.visibility = View.VISIBLE
                }

            }
        }
    }
}
