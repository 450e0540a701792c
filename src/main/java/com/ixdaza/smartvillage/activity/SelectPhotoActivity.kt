/*
 * Lets the user take a photo or pick one from the gallery, crops it to a square, and returns the
 * result to the calling screen. A string extra chooses the path. The matching helper first checks
 * the runtime permission; if it is missing, it requests it and `onRequestPermissionsResult` calls
 * the helper again. The camera writes to `cacheUri`, while the gallery returns a content Uri, and
 * both go to UCrop, which writes to `dstUri`. The cropped file goes back under the "file" extra;
 * cancellation or missing data returns the same result code without that extra.
 */
package com.ixdaza.smartvillage.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.ixdaza.smartvillage.R
import com.renmevel.LOGE
import com.renmevel.showToastMsg
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * 选择相册的activity
 * 主要用于拍照与相册选取
 */
class SelectPhotoActivity : BaseActivity() {

    private var photoFile: File? = null

    /**
     * Request codes only need to be unique within their channel. TAKE_PHOTO_CODE and
     * SELECT_ALBUM_CODE sit beside UCrop.REQUEST_CROP in `onActivityResult`; the ACTION_GET_* pair
     * is for permission requests. RESULT_SEND_BITMAP_DATA is returned on success and on cancel
     * alike.
     */
    companion object {
        val SELECT_PHOTO_TYPE_KEY = "SELECT_PHOTO_TYPE_KEY"
        val TAKE_PHOTO = "TAKE_PHOTO"
        val SELECT_ALBUM = "SELECT_ALBUM"
        val TAKE_PHOTO_CODE = 0x01
        val SELECT_ALBUM_CODE = 0x02
        val RESULT_SEND_BITMAP_DATA = 0x04
        val ACTION_GET_CAMERA = 10010
        val ACTION_GET_WRITE_EXTERNAL = 10011
    }

    /**
     * Both point to fixed file names in the external cache directory, so each capture or crop
     * overwrites the previous one. They are assigned in `onCreate` before any helper reads them.
     */
    private lateinit var cacheUri: Uri
    private lateinit var dstUri: Uri

    //判断sdcard是否存在
    private var isSDCardHas = false

    override fun initLayout(): Int
    {
        return R.layout.activity_select_photo_layout
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_photo_layout)
        setTitleRlVisiable(false)
        cacheUri = Uri.fromFile(File(externalCacheDir, "user_face_cache.jpg"))
        dstUri = Uri.fromFile(File(externalCacheDir, "user_face.jpg"))
        // Read once here and checked only by `takePhoto`; gallery picking does not consult it.
        isSDCardHas = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        val intent = getIntent()
        //API 24及以上重置VmPolicy，使file:// Uri可以传给相机
        if (Build.VERSION.SDK_INT >= 24)
        {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }

        val type = intent.getStringExtra(SELECT_PHOTO_TYPE_KEY)
        // The null check stops the camera or picker from being relaunched when the activity is
        // recreated, for example after rotation while the other app is open.
        if (savedInstanceState == null && TAKE_PHOTO == type)
        {
            takePhoto()
        }
        else if (savedInstanceState == null && SELECT_ALBUM == type)
        {
            selectAlbum()
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        if (photoFile != null)
        {
            photoFile = null
        }
    }

    /**
     * 拍照选择
     */
    private fun takePhoto()
    {
        //判断相机权限
        if (ContextCompat.checkSelfPermission(this@SelectPhotoActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this@SelectPhotoActivity, arrayOf(Manifest.permission.CAMERA), ACTION_GET_CAMERA)
        }
        else
        {
            if (isSDCardHas)
            {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // With EXTRA_OUTPUT, the camera saves the full image to `cacheUri`; that is why
                // the TAKE_PHOTO_CODE branch ignores the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cacheUri)
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                intent.putExtra("autofocus", true)
                intent.putExtra("fullScreen", false)
                intent.putExtra("showActionIcons", false)
                startActivityForResult(intent, TAKE_PHOTO_CODE)
            }
            else
            {
                //SD卡不存在
                showToastMsg("内存卡不存在,无法拍摄照片")
            }
        }
    }

    /**
     * 从相册中选择
     */
    private fun selectAlbum()
    {
        if (ContextCompat.checkSelfPermission(this@SelectPhotoActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this@SelectPhotoActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), ACTION_GET_WRITE_EXTERNAL)
        }
        else
        {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_ALBUM_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode)
        {
            ACTION_GET_CAMERA ->
                if(permissions.getOrNull(0) == Manifest.permission.CAMERA)
                {
                    // When access is granted, `takePhoto` runs again, passes the check this time
                    // and starts the camera. When it is denied, only a dialog appears and the
                    // activity stays open.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        takePhoto()
                    }
                    else
                    {
                        //授权失败
                        DialogUtlis.showPermission(this@SelectPhotoActivity, R.string.permission_camera_describle)
                    }
                }



            ACTION_GET_WRITE_EXTERNAL ->
                if(permissions.getOrNull(0) == Manifest.permission.WRITE_EXTERNAL_STORAGE)
                {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        selectAlbum()
                    }
                    else
                    {
                        // Unlike the camera denial, dismissing this dialog finishes the activity,
                        // so the caller receives whatever result was set, if any.
                        DialogUtlis.showError(this, R.string.permission_restore_describle, R.string.nav_close_tips, DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                            finish()
                        })
                    }
                }


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result from the camera, picker or UCrop falls to the else branch, which
        // returns the original launch intent unchanged.
        if (resultCode == Activity.RESULT_OK)
        {
            when (requestCode)
            {
                SELECT_ALBUM_CODE ->
                {
                    //从相册中选择
                    if (data == null || data.data == null)
                    {
                        // Returning the incoming intent means the caller sees
                        // RESULT_SEND_BITMAP_DATA with no "file" extra and must check for that
                        // extra.
                        setResult(RESULT_SEND_BITMAP_DATA, getIntent())
                        finish()
                        return
                    }
                    val uri = data.data
                    cutPhotoWithUCrop(uri)
                }
                TAKE_PHOTO_CODE ->
                {
                    //从相机获取
                    cutPhotoWithUCrop(cacheUri)
                }

                UCrop.REQUEST_CROP ->
                {
                    // `UCrop.getOutput` reads the destination Uri from the crop result. Here that
                    // is the file-based `dstUri`, so `path` is a real file path on disk.
                    val resultUri = UCrop.getOutput(data!!);
                    LOGE("裁切后的图片保存在："+resultUri?.path)
                    findViewById<ImageView>(R.id.imageSelectView).setImageBitmap(BitmapFactory.decodeFile(resultUri?.path))
                    val srcData = Intent()
                    // The file is passed as a Serializable `File` so the caller can read or upload
                    // it directly.
                    srcData.putExtra("file", File(resultUri?.path))
                    setResult(RESULT_SEND_BITMAP_DATA, srcData)
                    finish()
                }
            }
        }
        else
        {
            setResult(RESULT_SEND_BITMAP_DATA, getIntent())
            finish()
        }
    }

    /**
     * 使用UCrop库实现图片裁剪功能
     * @param srcUri :源图片uri
     */
    private fun cutPhotoWithUCrop(srcUri: Uri)
    {
        val options=UCrop.Options()
        options.setShowCropGrid(false)
        // The crop frame is locked to 1:1 and the output is scaled down to at most 640×640. A
        // 3000×2000 photo cropped to its full height therefore becomes 640×640. UCrop reports back
        // through `onActivityResult` with UCrop.REQUEST_CROP.
        UCrop.of(srcUri, dstUri)
                .withOptions(options)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(640, 640)
                .start(this@SelectPhotoActivity)
    }

}
