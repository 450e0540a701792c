/*
 * Shows a bottom-anchored, full-width dialog offering to take a photo or pick one from the album,
 * then hands the choice to SelectPhotoActivity. A boolean argument read in onCreate switches
 * face-detection mode, where only the take-photo entry is set up and tapping it just closes the
 * dialog. Instances should come from newInstance so the argument bundle is always present.
 */
package com.ixdaza.smartvillage.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.ixdaza.smartvillage.R
import com.ixdaza.smartvillage.activity.SelectPhotoActivity

class SelectPhotoFragment : DialogFragment(), View.OnClickListener {

    private var mTakePhoto: TextView? = null
    private var mSelectAlbum: TextView? = null

    /**
     * Stays false unless the arguments carry IS_FACE_DETECTION as true.
     */
    private var isFaceDetection: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            isFaceDetection = bundle.getBoolean(IS_FACE_DETECTION, false)
        }
        // DialogFragment applies the style when it builds its dialog, so this has to happen here
        // in onCreate, before that point.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // By onCreateView the DialogFragment has already built its dialog, so its window can be
        // pinned to the bottom edge and stretched to full width here.
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        window?.let {
            val layoutParams = it.attributes
            it.setGravity(Gravity.BOTTOM)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        val view = inflater!!.inflate(R.layout.fragment_select_photo_layout, container, false)
        mTakePhoto = view.findViewById(R.id.take_photo) as TextView
        mSelectAlbum = view.findViewById(R.id.select_album) as TextView

        // Only the non-face-detection branch makes the album entry visible and sets its label.
        if (isFaceDetection) {
            mTakePhoto?.text = getString(R.string.take_photo)
        } else {
            mTakePhoto?.text = getString(R.string.take_photo)
            mSelectAlbum?.visibility = View.VISIBLE
            mSelectAlbum?.text = "选中本地照片"
        }

        mTakePhoto?.setOnClickListener(this)
        mSelectAlbum?.setOnClickListener(this)
        return view
    }


    override fun onClick(v: View) {

        // In face-detection mode the take-photo tap closes the dialog and starts no activity.
        if (v.id == R.id.take_photo && isFaceDetection) {
            //人脸识别不需要执行剩下逻辑
            dismissAllowingStateLoss()
            return
        }


        if (v.id == R.id.take_photo || v.id == R.id.select_album) {
            val intent = Intent()
            intent.setClass(activity, SelectPhotoActivity::class.java)
            // The extra tells SelectPhotoActivity whether to open the camera or the album, chosen
            // by which view was tapped.
            intent.putExtra(SelectPhotoActivity.SELECT_PHOTO_TYPE_KEY, if (v.id === R.id.take_photo)
                SelectPhotoActivity.TAKE_PHOTO
            else
                SelectPhotoActivity.SELECT_ALBUM)
            // The request is sent from the fragment with RESULT_SEND_BITMAP_DATA as its request
            // code, and the dialog then closes without waiting for a result.
            startActivityForResult(intent, SelectPhotoActivity.RESULT_SEND_BITMAP_DATA)
            // The state-loss variant lets the dismiss go through even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        val IS_FACE_DETECTION = "IS_FACE_DETECTION"

        /**
         * An empty bundle leaves face detection off.
         */
        fun newInstance(): SelectPhotoFragment {
            val fragment = SelectPhotoFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

         /**
          * Stores the flag in the arguments so onCreate can read it back, including after the
          * fragment is recreated.
          */
         fun newInstance(isFaceDetection: Boolean): SelectPhotoFragment {
            val dialog = SelectPhotoFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_FACE_DETECTION, isFaceDetection)
            dialog.arguments = bundle
            return dialog
        }
    }
}
