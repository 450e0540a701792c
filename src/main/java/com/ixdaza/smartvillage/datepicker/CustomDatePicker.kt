/*
 * Builds a bottom dialog of WheelViews in code and keeps the chosen year, month (0-based, as
 * Calendar counts), day, hour and minute in values. Each field's range depends on the fields
 * before it: a field is held to the begin or end bound only while every earlier field equals that
 * bound's. refresh recomputes ranges from a given field onward, so a wheel change refills only the
 * wheels after it. The precise-time, cancel and animation settings are read by show, which builds
 * the dialog once and reuses it.
 */
package com.ixdaza.smartvillage.datepicker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdaza.smartvillage.widget.WheelView
import java.util.Calendar

/**
 * Bottom dialog with wheels for year, month, day and, with the precise time shown, hour and
 * minute, limited to [beginTime]..[endTime]; confirming reports the chosen time in milliseconds.
 */
class CustomDatePicker(private val context: Context, private val callback: Callback, beginTime: Long, endTime: Long) {
    interface Callback {
        fun onTimeSelected(timestamp: Long)
    }

    /**
     * Bounds split into the same five fields as values, so they can be compared field by field.
     */
    private val begin = fieldsOf(beginTime)
    private val end = fieldsOf(endTime)
    private val values = IntArray(5)
    /**
     * First value of each wheel's list, so a wheel index maps back to a value as lows[i] + index.
     */
    private val lows = IntArray(5)
    /**
     * All five wheels always exist; without the time only the first three are shown and read.
     */
    private val wheels = Array(5) { WheelView(context) }
    private val titleView = TextView(context)
    private var showTime = true
    private var cancelable = true
    private var showAnim = true
    private var dialog: Dialog? = null

    private fun fieldsOf(millis: Long): IntArray {
        val c = Calendar.getInstance().apply { timeInMillis = millis }
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
    }

    private fun count() = if (showTime) 5 else 3

    /**
     * Upper limit for a field not held to the end bound; the day uses the real length of the
     * chosen month, so February gives 29 in a leap year and 28 otherwise.
     */
    private fun maxOf(field: Int) = when (field) {
        0 -> end[0]
        1 -> 11
        2 -> Calendar.getInstance().apply { clear(); set(values[0], values[1], 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        3 -> 23
        else -> 59
    }

    /** Clamps the fields from [from] on to the range and refills their wheels. */
    private fun refresh(from: Int) {
        for (i in from until count()) {
            // A field is at a bound only if every earlier field equals that bound's; for the year
            // both checks hold trivially, so its range is begin[0]..end[0].
            val atBegin = (0 until i).all { values[it] == begin[it] }
            val atEnd = (0 until i).all { values[it] == end[it] }
            // Held to begin, the field starts at begin's value; otherwise the day starts at 1 and
            // the other fields at 0.
            val lo = if (atBegin) begin[i] else if (i == 2) 1 else if (i == 0) begin[0] else 0
            // hi never drops below lo, so a wheel always has at least one entry; e.g. begin day 15
            // and end day 10 in the same year and month give the single value 15.
            val hi = Math.max(lo, if (atEnd) end[i] else maxOf(i))
            // The old value is clamped rather than reset, so changing month keeps the day where
            // possible, e.g. day 31 becomes 30 in a 30-day month.
            values[i] = values[i].coerceIn(lo, hi)
            lows[i] = lo
            wheels[i].setData((lo..hi).map { label(i, it) })
            // setDefault takes an index into the new list, hence the offset by lo.
            wheels[i].setDefault(values[i] - lo)
        }
    }

    private fun label(field: Int, value: Int) = when (field) {
        0 -> "${value}年"
        // Month values are 0-based, so 0 is shown as 01.
        1 -> String.format("%02d月", value + 1)
        2 -> String.format("%02d日", value)
        3 -> String.format("%02d时", value)
        else -> String.format("%02d分", value)
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setCanShowPreciseTime(show: Boolean) {
        showTime = show
    }

    fun setScrollLoop(loop: Boolean) {
        wheels.forEach { it.loop = loop }
    }

    fun setCanShowAnim(show: Boolean) {
        showAnim = show
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    /** Opens the picker at [time] ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; today if unreadable). */
    fun show(time: String?) {
        // The !! makes null throw inside runCatching, so null also falls back to the current time;
        // the pattern with time is tried before the date-only one.
        val millis = runCatching { DateFormatUtils.str2Long(time!!, true) }
            .recoverCatching { DateFormatUtils.str2Long(time!!, false) }
            .getOrElse { System.currentTimeMillis() }
        fieldsOf(millis).copyInto(values)
        // Without the time wheels, hour and minute are zeroed, so the confirmed time is the start
        // of the chosen day.
        if (!showTime) values.fill(0, 3)
        // The dialog is built on the first show and kept, so later calls reuse the same views and
        // listeners.
        val d = dialog ?: createDialog().also { dialog = it }
        // Visibility is set on every show because setCanShowPreciseTime may change between shows.
        for (i in wheels.indices) wheels[i].visibility = if (i < count()) android.view.View.VISIBLE else android.view.View.GONE
        // Refreshing from field 0 clamps the starting time into the range before the wheels
        // appear.
        refresh(0)
        d.setCancelable(cancelable)
        // 0 turns the window animation off.
        d.window?.setWindowAnimations(if (showAnim) android.R.style.Animation_InputMethod else 0)
        d.show()
    }

    private fun button(text: String, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        setTextColor(Color.parseColor("#5B83F7"))
        textSize = 16f
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setOnClickListener { onClick() }
    }

    private fun createDialog(): Dialog {
        val d = Dialog(context)
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        bar.addView(button("取消") { d.dismiss() })
        titleView.gravity = Gravity.CENTER
        titleView.textSize = 16f
        titleView.setTextColor(Color.parseColor("#1B1B1B"))
        bar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(button("确定") {
            // clear() zeroes seconds and milliseconds, so the reported time falls on a whole
            // minute.
            val c = Calendar.getInstance().apply { clear(); set(values[0], values[1], values[2], values[3], values[4]) }
            d.dismiss()
            callback.onTimeSelected(c.timeInMillis)
        })
        val row = LinearLayout(context)
        // Each wheel stores its value and refreshes only the wheels after it, since later ranges
        // depend on earlier fields; e.g. changing the year can shorten February.
        wheels.forEachIndexed { i, wheel ->
            wheel.onSelected = { index ->
                values[i] = lows[i] + index
                refresh(i + 1)
            }
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(row)
        }
        // The no-title feature must be requested before setContentView.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(root)
        d.window?.apply {
            // Docks the dialog at the bottom across the full width.
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return d
    }
}
