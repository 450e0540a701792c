/*
 * Barcode scanner screen built in code: a full-screen camera preview with a prompt near the
 * bottom. Once the surface exists and the camera permission is held, the camera opens and streams
 * preview frames into onPreviewFrame. Each frame is handed to a background HandlerThread for ZXing
 * decoding, and only one frame is in flight at a time. The first decoded result is posted back to
 * the main thread, where it beeps, returns the text and code type, and finishes. The done flag
 * stops further frames and any reopening of the camera once a result or a failure has ended the
 * screen.
 */
package com.example.qrcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Camera
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import java.io.IOException

/**
 * Camera scanner screen, started by IntentIntegrator. It shows the camera preview with the prompt, decodes
 * preview frames with ZXing (the formats named in SCAN_FORMATS, QR code if none) and returns RESULT_OK with
 * "result_content" (the decoded text) and "result_code_type" (RESULT_TYPE_QR_CODE or RESULT_TYPE_BAR_CODE).
 * Without a camera, or without the permission to use it, it returns RESULT_CANCELED.
 */
class ScannerActivity : Activity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Non-null only between a successful openCamera and releaseCamera.
     */
    private var camera: Camera? = null
    private lateinit var surface: SurfaceView
    /**
     * Used only from tasks posted to decoder, so frames are never decoded in parallel.
     */
    private val reader = MultiFormatReader()
    private val decoderThread = HandlerThread("scanner")
    private lateinit var decoder: Handler
    /**
     * True from a frame's hand-off until its result is back on the main thread; frames arriving
     * meanwhile are dropped.
     */
    @Volatile
    private var decoding = false
    /**
     * Set once by deliver or cancel and never cleared, so no further frame is decoded and the
     * camera is not reopened.
     */
    private var done = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Names are matched against BarcodeFormat after trimming, and unknown names are dropped.
        // For example, "QR_CODE, EAN_13,FOO" gives [QR_CODE, EAN_13], while "FOO" alone gives an
        // empty list and falls back to QR_CODE.
        val formats = intent.getStringExtra("SCAN_FORMATS")?.split(",")
            ?.mapNotNull { name -> BarcodeFormat.values().firstOrNull { it.name == name.trim() } }
            ?.takeIf { it.isNotEmpty() } ?: listOf(BarcodeFormat.QR_CODE)
        // TRY_HARDER makes ZXing spend more time per frame on accuracy, which is affordable
        // because decoding runs off the main thread.
        reader.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats, DecodeHintType.TRY_HARDER to true))
        // The thread must be started before its looper backs the decoder Handler.
        decoderThread.start()
        decoder = Handler(decoderThread.looper)

        val root = FrameLayout(this)
        surface = SurfaceView(this)
        root.addView(surface)
        val prompt = TextView(this)
        prompt.text = intent.getStringExtra("PROMPT_MESSAGE") ?: ""
        prompt.setTextColor(Color.WHITE)
        prompt.gravity = Gravity.CENTER
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        // 48 dp converted to pixels: at density 3.0 the prompt sits 144 px above the bottom.
        lp.bottomMargin = (48 * resources.displayMetrics.density).toInt()
        root.addView(prompt, lp)
        setContentView(root)
        // The camera opens only from surfaceCreated, once the preview surface actually exists.
        surface.holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // From API 23 the camera permission is checked at run time; the request's answer arrives
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        } else {
            openCamera(holder)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grant array, as when the request is interrupted, counts as a denial and cancels
        // the screen.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) openCamera(surface.holder) else cancel()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) = releaseCamera()

    private fun openCamera(holder: SurfaceHolder) {
        // Guards against a second open, for example from both the permission answer and a
        // recreated surface, and against opening after the screen has ended.
        if (camera != null || done) return
        try {
            // Camera id 0 unless SCAN_CAMERA_ID is given; a null camera ends the screen as a
            // failure.
            val c = Camera.open(intent.getIntExtra("SCAN_CAMERA_ID", 0)) ?: return cancel()
            camera = c
            val params = c.parameters
            // Continuous focus is set only if the device lists it; otherwise the camera's default
            // focus mode stays.
            if (params.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                c.parameters = params
            }
            // Rotates only the on-screen preview for portrait; frames reaching onPreviewFrame keep
            // the sensor's orientation.
            c.setDisplayOrientation(90)
            c.setPreviewDisplay(holder)
            c.setPreviewCallback(this)
            c.startPreview()
        } catch (e: RuntimeException) {
            cancel()
        } catch (e: IOException) {
            cancel()
        }
    }

    /** Decodes one frame at a time off the main thread; frames that arrive meanwhile are skipped. */
    override fun onPreviewFrame(data: ByteArray, c: Camera) {
        if (decoding || done) return
        decoding = true
        // Read on the calling thread so the background task gets the width and height matching
        // this frame.
        val size = c.parameters.previewSize
        decoder.post {
            val result = decode(data, size.width, size.height)
            runOnUiThread {
                // Cleared on the main thread, where it is also set, so the next frame can be
                // taken.
                decoding = false
                // A result that arrives after deliver or cancel has already run is dropped.
                if (result != null && !done) deliver(result)
            }
        }
    }

    private fun decode(data: ByteArray, width: Int, height: Int): Result? = try {
        // Uses the first width × height bytes of the frame, the luminance plane, with no crop and
        // no mirroring.
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
    } catch (e: ReaderException) {
        null
    } finally {
        // Resets the reader after every attempt, successful or not, so state from one frame does
        // not carry into the next.
        reader.reset()
    }

    private fun deliver(result: Result) {
        // Set before releasing, so frames still queued or in flight are ignored.
        done = true
        releaseCamera()
        if (intent.getBooleanExtra("BEEP_ENABLED", true)) {
            // Beep at volume 80 of 100 for 150 ms; the generator is released 300 ms later on the
            // main looper, after the tone has ended.
            val tone = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
            Handler().postDelayed({ tone.release() }, 300)
        }
        // Any format other than QR_CODE is reported as RESULT_TYPE_BAR_CODE.
        val type = if (result.barcodeFormat == BarcodeFormat.QR_CODE) RESULT_TYPE_QR_CODE else RESULT_TYPE_BAR_CODE
        setResult(RESULT_OK, Intent().putExtra("result_content", result.text).putExtra("result_code_type", type))
        finish()
    }

    /**
     * Every failure path ends here: camera released, a toast shown, RESULT_CANCELED returned and
     * the screen finished.
     */
    private fun cancel() {
        done = true
        releaseCamera()
        Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show()
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun releaseCamera() {
        camera?.let {
            // Removing the callback before stopping keeps any further frame from reaching
            // onPreviewFrame.
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    override fun onDestroy() {
        releaseCamera()
        // Quitting drops decode tasks that have not started yet; results of a running one are then
        // ignored through the done or finishing state.
        decoderThread.quit()
        super.onDestroy()
    }

    companion object {
        const val RESULT_TYPE_QR_CODE = 1
        const val RESULT_TYPE_BAR_CODE = 2
        /**
         * Request code for the camera permission; this screen asks for no other permission.
         */
        private const val REQUEST_CAMERA = 1
    }
}
