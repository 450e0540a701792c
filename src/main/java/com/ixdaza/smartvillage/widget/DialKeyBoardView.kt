/*
 * Turns a table of twelve image buttons into a keypad that reports each press as a one-character
 * string. After XML inflation, onFinishInflate finds the twelve child ImageViews by id and
 * registers this view as the click listener of each. onClick maps the clicked view's id to "0" to
 * "9", "*" or "#", and passes it to mDialKeyBoardListener. The callback can be set at any time;
 * until it is, presses are dropped.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout

import com.ixdaza.smartvillage.R

class DialKeyBoardView : TableLayout, View.OnClickListener {

    /**
     * Receives one key string per press; while null, onClick returns without doing anything.
     */
    var mDialKeyBoardListener: (( value: String) -> Unit)? = null

    constructor(context: Context) : super(context)
    /**
     * The two-argument constructor is the one layout inflation uses, so the children exist by the
     * time onFinishInflate runs.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)



    /**
     * Each cast throws if its id is not found among the inflated children or is not an ImageView.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val digit_0 = findViewById(R.id.digit0) as ImageView
        val digit_1 = findViewById(R.id.digit1) as ImageView
        val digit_2 = findViewById(R.id.digit2) as ImageView
        val digit_3 = findViewById(R.id.digit3) as ImageView
        val digit_4 = findViewById(R.id.digit4) as ImageView
        val digit_5 = findViewById(R.id.digit5) as ImageView
        val digit_6 = findViewById(R.id.digit6) as ImageView
        val digit_7 = findViewById(R.id.digit7) as ImageView
        val digit_8 = findViewById(R.id.digit8) as ImageView
        val digit_9 = findViewById(R.id.digit9) as ImageView
        val digit_star = findViewById(R.id.digit_star) as ImageView
        val digit_husa = findViewById(R.id.digit_husa) as ImageView
        digit_0.setOnClickListener(this)
        digit_1.setOnClickListener(this)
        digit_2.setOnClickListener(this)
        digit_3.setOnClickListener(this)
        digit_4.setOnClickListener(this)
        digit_5.setOnClickListener(this)
        digit_6.setOnClickListener(this)
        digit_7.setOnClickListener(this)
        digit_8.setOnClickListener(this)
        digit_9.setOnClickListener(this)
        digit_star.setOnClickListener(this)
        digit_husa.setOnClickListener(this)
    }
    override fun onClick(v: View) {
        if (mDialKeyBoardListener==null){
            return
        }
        // Views with any other id fall through without a callback.
        when (v.id) {
            R.id.digit0 -> mDialKeyBoardListener!!.invoke( "0")

            R.id.digit1 -> mDialKeyBoardListener!!.invoke( "1")

            R.id.digit2 -> mDialKeyBoardListener!!.invoke( "2")

            R.id.digit3 -> mDialKeyBoardListener!!.invoke( "3")

            R.id.digit4 -> mDialKeyBoardListener!!.invoke( "4")

            R.id.digit5 -> mDialKeyBoardListener!!.invoke("5")

            R.id.digit6 -> mDialKeyBoardListener!!.invoke( "6")

            R.id.digit7 -> mDialKeyBoardListener!!.invoke("7")

            R.id.digit8 -> mDialKeyBoardListener!!.invoke("8")

            R.id.digit9 -> mDialKeyBoardListener!!.invoke("9")

            // digit_husa sends "#" and digit_star sends "*".
            R.id.digit_husa ->  mDialKeyBoardListener!!.invoke("#")

            R.id.digit_star -> mDialKeyBoardListener!!.invoke("*")

        }
    }
}
