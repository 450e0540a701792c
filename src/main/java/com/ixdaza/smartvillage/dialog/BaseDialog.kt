/*
 * Slides the dialog content in from below on show and out on dismiss, fading it at the same time.
 * show() runs the normal Dialog show and then starts the enter animation on mCreateView. dismiss()
 * only starts the exit animation, and the window is really closed by super.dismiss() once that
 * animation ends. Subclasses must assign mCreateView before show() or dismiss() is called.
 */
package com.ixdaza.smartvillage.dialog

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

open class BaseDialog(context: Context) : Dialog(context) {
    /**
     * Length in milliseconds of every enter and exit animation. It is read only when each set is
     * first built, so later changes don't reach a set that already exists.
     */
    var duration: Long = 300

    var mCreateView: View?=null
    var mEnterAnim: AnimationSet? = null
    var mExitAnim: AnimationSet? = null
    var mContext:Context?=null

    init {
        mContext = context
    }

    override fun show() {
        super.show()
        enterAnimation()

    }

    private fun enterAnimation() {
        if (mEnterAnim == null) {
            mEnterAnim = AnimationSet(false)

            // Moves the view from one own height below (Y 1f) up to its place (Y 0f), while alpha
            // rises from 0.3 to 1.
            val transAnim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f)

            transAnim.setInterpolator(mContext, android.R.interpolator.decelerate_quint)
            transAnim.duration = duration
            mEnterAnim?.addAnimation(transAnim)

            val alphaAnim = AlphaAnimation(0.3f, 1f)
            alphaAnim.setInterpolator(mContext, android.R.interpolator.decelerate_cubic)
            alphaAnim.duration = duration
            mEnterAnim?.addAnimation(alphaAnim)
        }
        // Fails with a NullPointerException when mCreateView was never assigned.
        mCreateView!!.startAnimation(mEnterAnim)
    }

    private fun exitAnimation() {
        if (mExitAnim == null) {
            mExitAnim = AnimationSet(false)

            val transAnim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f)
            transAnim.duration = duration
            transAnim.setInterpolator(mContext, android.R.interpolator.fast_out_linear_in)
            mExitAnim?.addAnimation(transAnim)

            val alphaAnim = AlphaAnimation(1f, 0f)
            alphaAnim.setInterpolator(mContext, android.R.interpolator.fast_out_linear_in)
            alphaAnim.duration = duration
            mExitAnim?.addAnimation(alphaAnim)

            // Closing the window waits for this callback, so the dialog stays open until the exit
            // animation has played out.
            mExitAnim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    dismissDialog()
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
        }
        mCreateView!!.startAnimation(mExitAnim)
    }

    private fun dismissDialog() {
        super.dismiss()
    }

    override fun dismiss() {
        exitAnimation()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss()
        }
        return super.onKeyDown(keyCode, event)
    }
}
