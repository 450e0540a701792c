/*
 * Shows a live camera preview for one monitored device and lets the user take snapshots and record
 * video from it. onCreate reads the MonitoringBean from the intent bundle and builds the player.
 * Each onResume asks YeZhuAppClient for the device's preview URL, then starts playback onto the
 * TextureView: after a 200 ms delay on first creation, or through onSurfaceTextureAvailable after
 * that. Player callbacks update mPlayerStatus on the UI thread, and capture and record act only
 * while that status is SUCCESS. onPause stops a playing stream by setting STOPPING, the state the
 * restart path checks, and ends any recording; saved pictures and videos are added to the media
 * store.
 */
package com.ixdaza.smartvillage.activity

import android.content.ContentValues
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.support.annotation.WorkerThread
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.bean.MonitoringBean
import com.ixdaza.smartvillage.bean.RequestOptions
import com.ixdaza.smartvillage.sunhttp.YeZhuAppClient
import com.ixdaza.smartvillage.util.Contants
import com.ixdaza.smartvillage.util.HaAccountManager
import com.ixdaza.smartvillage.util.LoggerUtil
import com.ixdaza.smartvillage.widget.DigitalTimer
import com.hikvision.open.hikvideoplayer.HikVideoPlayer
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory
import java.io.File
import java.io.FileNotFoundException
import java.text.MessageFormat
import java.util.Calendar
import java.util.Locale
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The activity is itself the player callback, the surface listener and the click listener, so
 * `this` is passed to each of them.
 */
class MonitoringPreviewActivity : BaseActivity(), HikVideoPlayerCallback, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Null until onCreate builds it through HikVideoPlayerFactory; the same instance is reused for
     * every restart of playback.
     */
    private var mPlayer: HikVideoPlayer? = null

    private var monitoringBean: MonitoringBean? = null
    /**
     * Stays true until the first onPause, and decides which path getPreviewURLs uses to start
     * playback.
     */
    var isFirstCreate: Boolean = true
    /**
     * URL from the latest successful request; if it is empty, startRealPlay's worker thread does
     * nothing.
     */
    var previewUri: String? = null
    /**
     * Moves from IDLE to LOADING in startRealPlay, then to SUCCESS, FAILED or EXCEPTION in
     * onPlayerStatus, and to STOPPING in onSurfaceTextureDestroyed. STOPPING is the only state
     * from which onSurfaceTextureAvailable restarts playback.
     */
    private var mPlayerStatus = PlayerStatus.IDLE
    /**
     * True from a successful startRecord until stopRecord runs.
     */
    private var mRecording = false
    /**
     * Set at each recording start and not cleared by stopRecord.
     */
    private var localRecordPath:String = ""
    private val appClient: YeZhuAppClient = YeZhuAppClient()

    /**
     * Connected in onCreate and disconnected in onDestroy; it is built with a null client, so it
     * delivers no scan callbacks.
     */
    private var mediaScannerConnection: MediaScannerConnection? = null
    override fun initLayout(): Int {
        return R.layout.activity_monitoring_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("监控", null)
        isFirstCreate = true
        try {
            val bundle: Bundle? = intent.getBundleExtra(Contants.BUNDLE_KEY)
            // If the bundle is missing, monitoringBean stays null, the name shows blank and the
            // URL request uses an empty deviceNo; a failed cast is caught and printed.
            if (bundle != null) monitoringBean = bundle.getSerializable("data") as MonitoringBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer()
        findViewById<TextView>(R.id.monitoring_preview_name_tv)?.text = monitoringBean?.deviceName ?: ""
        // Registering here lets surface creation and destruction drive the restart and stop of
        // playback.
        findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.surfaceTextureListener = this
        findViewById<ImageView>(R.id.monitoring_preview_pictures_iv)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.monitoring_preview_video_iv)?.setOnClickListener(this)
        mediaScannerConnection = MediaScannerConnection(this, null)
        mediaScannerConnection?.connect()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.monitoring_preview_pictures_iv -> {
                // Scales from half size to full size around the centre over 500 ms as press
                // feedback; the action runs straight away without waiting for the animation.
                val animationSet: ScaleAnimation = ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f)
                animationSet.duration = 500
                findViewById<ImageView>(R.id.monitoring_preview_pictures_iv)?.startAnimation(animationSet)

                executeCaptureEvent()
            }
            R.id.monitoring_preview_video_iv -> {
                val animationSet: ScaleAnimation = ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f)
                animationSet.duration = 500
                findViewById<ImageView>(R.id.monitoring_preview_video_iv)?.startAnimation(animationSet)

                executeRecordEvent()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A fresh URL is fetched on every resume because onPause stops playback.
        getPreviewURLs()
    }

    override fun onPause() {
        super.onPause()
        isFirstCreate = false
        // The listener is called directly because pausing does not necessarily destroy the
        // surface; this still moves a playing stream to STOPPING so the resume path can restart
        // it.
        if (findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.isAvailable == true) {
            onSurfaceTextureDestroyed(findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.surfaceTexture)
        }
        // A recording cannot outlive the paused preview, so it is finished and saved here.
        if (mRecording) {
            stopRecord()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaScannerConnection?.disconnect()
    }

    private fun getPreviewURLs() {
        val opts: RequestOptions.getPreviewUrlsRequestOptions = RequestOptions.getPreviewUrlsRequestOptions(HaAccountManager.getManager().villageId,
                monitoringBean?.deviceNo ?: "")
        // The request runs on the io scheduler and the result is handled on the main thread.
        appClient.getPreviewUrls(opts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty URL is ignored silently: no playback starts and no toast is shown.
                    if (!TextUtils.isEmpty(it?.body?.url)) {
                        previewUri = it?.body?.url ?: ""
                        if (isFirstCreate ) {
                            // On first creation the start waits 200 ms and passes the texture's
                            // current surface. If that surface is still null, startRealPlay skips
                            // setSurfaceTexture.
                            Handler().postDelayed({
                                startRealPlay(findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.surfaceTexture)
                            },200)
                        }else {
                            // Later resumes go through onSurfaceTextureAvailable, which restarts
                            // only from STOPPING. If the texture is not ready yet, the TextureView
                            // calls that listener itself once it is.
                            if (findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.isAvailable == true) {
                                onSurfaceTextureAvailable(findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.surfaceTexture,
                                        findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.width ?: 0,
                                        findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.height ?: 0)
                            }
                        }
                    }
                }, {
                    // Any request error shows its message, or the fallback text when the message
                    // is null.
                    showToast(it?.message ?: "数据异常")
                })
    }

    fun startRealPlay(surfaceTexture: SurfaceTexture?) {
        // Status and the progress bar change on the caller's thread; the start call itself runs on
        // a new thread, and its outcome arrives through onPlayerStatus.
        mPlayerStatus = PlayerStatus.LOADING
        findViewById<ProgressBar>(R.id.monitoring_preview_progress_bar)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.monitoring_preview_result_hint_text)?.visibility = View.GONE
        if (surfaceTexture != null) {
            mPlayer?.setSurfaceTexture(surfaceTexture)
        }
        Thread(Runnable {
            if (!TextUtils.isEmpty(previewUri)) {
                val player = mPlayer
                // When startRealPlay returns false, the activity reports FAILED with the player's
                // lastError through the same callback the player uses.
                if (player != null && !player.startRealPlay(previewUri ?: "", this)) {
                    onPlayerStatus(HikVideoPlayerCallback.Status.FAILED, mPlayer?.lastError ?: 0)
                }
            }
        }).start()
    }

    private fun executeCaptureEvent() {
        // Snapshots need a stream in SUCCESS; any other status only shows a toast.
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            showToast("没有视频在播放")
            return
        }
        // Each snapshot gets a new timestamped .jpg in the app's external pictures directory.
        val imgPath: String = getCaptureImagePath()
        if (mPlayer != null && mPlayer?.capturePicture(imgPath)!!) {
            showToast("图片已保存")
            // Only a successful capture is added to the gallery.
            insertImage(imgPath)
        } else {
            showToast("拍照失败")
        }
    }

    private fun executeRecordEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            showToast("没有视频在播放")
            // A recording left running when the stream broke can still be stopped below.
            if (!mRecording) {
                return
            }
        }
        if (!mRecording) {
            //开始录像
            localRecordPath = getLocalRecordPath()
            // On failure, mRecording stays false and the timer stays hidden.
            if (mPlayer == null || !mPlayer?.startRecord(localRecordPath)!!) {
                showToast("录像异常")
                return
            }
            showToast("开始录像")
            mRecording = true
            // The timer row is shown and reset to zero before it starts, and the dot runs the
            // anim_monitor_record animation while recording.
            findViewById<LinearLayout>(R.id.monitoring_preview_timer_ll)?.visibility = View.VISIBLE
            findViewById<DigitalTimer>(R.id.monitoring_preview_time_tv)?.reset()
            findViewById<DigitalTimer>(R.id.monitoring_preview_time_tv)?.start()
            val animationAlpha: Animation = AnimationUtils.loadAnimation(this, R.anim.anim_monitor_record)
            findViewById<TextView>(R.id.monitoring_preview_dot_tv)?.startAnimation(animationAlpha)
        } else {
            stopRecord()
        }
    }

    private fun stopRecord() {
        // Order matters: the player closes the file before insertVideo reads its size.
        mPlayer?.stopRecord()
        LoggerUtil.e(TAG, "localRecordPath:$localRecordPath")
        // After any start the path is non-empty, so the video is registered in the media store.
        if (!TextUtils.isEmpty(localRecordPath)) {
            insertVideo(localRecordPath)
        }
        mRecording = false
        // The toast and UI reset happen regardless of whether the player actually wrote a file.
        showToast("画面已保存")
        findViewById<DigitalTimer>(R.id.monitoring_preview_time_tv)?.stop()
        findViewById<LinearLayout>(R.id.monitoring_preview_timer_ll)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.monitoring_preview_dot_tv)?.clearAnimation()
    }

    private fun insertImage(imgPath: String) {
        val file: File = File(imgPath)
        try {
            // A FileNotFoundException is only printed, and the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, file.name, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // 最后通知图库更新
        val intent: Intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        intent.data = Uri.fromFile(file)
        sendBroadcast(intent)
    }

    private fun insertVideo(filePath: String) {
        // The current time fills the taken, modified and added columns of the new media store row.
        val values: ContentValues = getVideoContentValues(File(filePath), System.currentTimeMillis())
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    private fun getVideoContentValues(paramFile: File, paramLong: Long): ContentValues {
        val localContentValues: ContentValues = ContentValues()
        localContentValues.put(MediaStore.Video.Media.TITLE, paramFile.name)
        localContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, paramFile.name)
        localContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        localContentValues.put(MediaStore.Video.Media.DATE_TAKEN, paramLong)
        localContentValues.put(MediaStore.Video.Media.DATE_MODIFIED, paramLong)
        localContentValues.put(MediaStore.Video.Media.DATE_ADDED, paramLong)
        localContentValues.put(MediaStore.Video.Media.DATA, paramFile.absolutePath)
        // The size is read when this runs, so it reflects the file as it was after stopRecord.
        localContentValues.put(MediaStore.Video.Media.SIZE, paramFile.length())
        return localContentValues
    }

    private fun getCaptureImagePath(): String {
        val strPicture = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return strPicture.absolutePath + File.separator + getFileName() + ".jpg"
    }

    private fun getLocalRecordPath(): String {
        val strMovies = getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        return strMovies.absolutePath + File.separator + getFileName() + ".mp4"
    }

    private fun getFileName(): String {
        val now = Calendar.getInstance()
        // Calendar months start at 0, hence the +1, so January becomes "01". The result has 17
        // digits: year(4), month, day, hour, minute, second (2 each) and millisecond(3).
        val date = String.format(Locale.CHINA, "%04d%02d%02d%02d%02d%02d%03d",
                now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
                now.get(Calendar.MILLISECOND))
        return "monitor_$date"
    }

    /**
     * Called from the player's thread and from startRealPlay's worker, so every state and view
     * change is moved onto the UI thread.
     */
    @WorkerThread
    override fun onPlayerStatus(status: HikVideoPlayerCallback.Status, errorCode: Int) {
        LoggerUtil.e(TAG, "status:$status${status.name}")
        runOnUiThread {
            findViewById<ProgressBar>(R.id.monitoring_preview_progress_bar)?.visibility = View.GONE
            when (status) {
                HikVideoPlayerCallback.Status.SUCCESS -> {
                    mPlayerStatus = PlayerStatus.SUCCESS
                    findViewById<TextView>(R.id.monitoring_preview_result_hint_text)?.visibility = View.GONE
                    findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.keepScreenOn = true
                }
                HikVideoPlayerCallback.Status.FAILED -> {
                    mPlayerStatus = PlayerStatus.FAILED
                    findViewById<TextView>(R.id.monitoring_preview_result_hint_text)?.visibility = View.VISIBLE
                    // The error code is shown in hex; for example, 255 is shown as "ff".
                    findViewById<TextView>(R.id.monitoring_preview_result_hint_text)?.text =
                            MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode))
                }
                HikVideoPlayerCallback.Status.EXCEPTION -> {
                    mPlayerStatus = PlayerStatus.EXCEPTION
                    // The player is stopped and the status is left as EXCEPTION rather than
                    // STOPPING, so surface callbacks will not restart it; only the next resume's
                    // URL fetch can.
                    mPlayer?.stopPlay()
                    findViewById<TextView>(R.id.monitoring_preview_result_hint_text)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.monitoring_preview_result_hint_text)?.text =
                            MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode))
                }
                else -> {
                }
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(p0: SurfaceTexture?, p1: Int, p2: Int) {
    }

    override fun onSurfaceTextureUpdated(p0: SurfaceTexture?) {
    }

    override fun onSurfaceTextureDestroyed(p0: SurfaceTexture?): Boolean {
        // Only a stream in SUCCESS is stopped; a LOADING, FAILED or EXCEPTION stream is left
        // untouched and will not be restarted by onSurfaceTextureAvailable.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayerStatus = PlayerStatus.STOPPING
            mPlayer?.stopPlay()
        }
        return false
    }

    override fun onSurfaceTextureAvailable(p0: SurfaceTexture?, p1: Int, p2: Int) {
        // It uses the view's current surfaceTexture rather than p0, so it works the same when
        // getPreviewURLs calls it directly.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            startRealPlay(findViewById<TextureView>(R.id.monitoring_preview_texture_view)?.surfaceTexture)
        }
    }

    companion object {
        /**
         * Log tag used for the status and recording-path messages.
         */
        private val TAG = MonitoringPreviewActivity::class.java.simpleName
    }
}
