/*
 * Builds a row of plate cells and a separate keyboard, which the host places through
 * setKeyboardContainerLayout. Each key press edits the shared `input` list, and render() then
 * rebuilds both the cells and the keyboard rows, after which the listener gets a copy of the list.
 * The plate type sets the number of cells and their colours, and changing the type trims any input
 * that no longer fits. Tapping the row shows the keyboard and the DONE key hides it, but the
 * keyboard can only be seen after it has been given a container.
 */
package com.zendania.licenseplatelibrary

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Plate-number entry: one cell per character (7, or 8 for green new-energy plates) and an
 * on-screen keyboard shown in the container given by the host - provinces for the first
 * character, then letters and digits. Every change is reported with the characters entered.
 */
class LicensePlateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Called after every change, including deletes, clears and type changes, not only when the
     * plate is full; the list may be empty or partly filled.
     */
    interface InputListener {
        fun inputComplete(dataList: ArrayList<String>)
    }

    enum class LicensePlateType { YELLO, BLUE, GREEN, WHITE, BLACK }

    private val density = resources.displayMetrics.density
    /**
     * Holds the characters entered, in order, one per cell. It never grows past maxLength, because
     * press only adds below that limit and setLicensePlateType trims it.
     */
    private val input = ArrayList<String>()
    private var type = LicensePlateType.YELLO
    private var listener: InputListener? = null
    /**
     * Built once and kept for the view's life. render() replaces its rows but never the view
     * itself, so it stays in whatever container it was added to.
     */
    private val keyboard = LinearLayout(context).apply {
        orientation = VERTICAL
        setBackgroundColor(Color.parseColor("#D2D5DB"))
    }

    /**
     * Example: with 8 characters entered on a GREEN plate, switching to BLUE makes this 7, and
     * setLicensePlateType drops the eighth character.
     */
    private val maxLength get() = if (type == LicensePlateType.GREEN) 8 else 7

    init {
        orientation = HORIZONTAL
        // The cells set no click listener of their own, so a tap anywhere on the row reaches this
        // listener and shows the keyboard.
        setOnClickListener { keyboard.visibility = View.VISIBLE }
        // Renders once at construction so that the empty cells and the province keyboard exist
        // before any input or listener.
        render()
    }

    fun setInputListener(listener: InputListener?) {
        this.listener = listener
    }

    /** The keyboard is added at the bottom of [container]. */
    fun setKeyboardContainerLayout(container: RelativeLayout?) {
        (keyboard.parent as? RelativeLayout)?.removeView(keyboard)
        // The keyboard is first detached from any earlier RelativeLayout, because adding a view
        // that still has a parent throws. A null container only detaches it.
        container?.addView(keyboard, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) })
    }

    fun clearInputContent() {
        input.clear()
        changed()
    }

    fun setLicensePlateType(type: LicensePlateType) {
        this.type = type
        // Trims from the end, so the first characters, including the province, are kept.
        while (input.size > maxLength) input.removeAt(input.size - 1)
        changed()
    }

    private fun changed() {
        render()
        // Passes a copy so that the listener cannot change the view's own list.
        listener?.inputComplete(ArrayList(input))
    }

    private fun press(key: String) {
        when (key) {
            // DELETE on empty input removes nothing, but the view still re-renders and notifies.
            DELETE -> if (input.isNotEmpty()) input.removeAt(input.size - 1)
            // DONE only hides the keyboard; the check below skips render and notify for it.
            DONE -> keyboard.visibility = View.GONE
            else -> if (input.size < maxLength) input.add(key)
        }
        if (key != DONE) changed()
    }

    /** Redraws the cells in the plate colours and the keyboard for the next character. */
    private fun render() {
        // Each plate type maps to a background colour string, parsed below, and a text colour
        // chosen to contrast with it.
        val (plateColor, textColor) = when (type) {
            LicensePlateType.YELLO -> "#F5C400" to Color.BLACK
            LicensePlateType.BLUE -> "#1F50CC" to Color.WHITE
            LicensePlateType.GREEN -> "#5BC15B" to Color.BLACK
            LicensePlateType.WHITE -> "#FFFFFF" to Color.BLACK
            LicensePlateType.BLACK -> "#1B1B1B" to Color.WHITE
        }
        // All cells are rebuilt on every change, so the cell count always follows the current
        // maxLength. Cells past the input stay empty through getOrNull.
        removeAllViews()
        for (i in 0 until maxLength) {
            addView(TextView(context).apply {
                text = input.getOrNull(i) ?: ""
                gravity = Gravity.CENTER
                textSize = 18f
                setTextColor(textColor)
                background = GradientDrawable().apply {
                    setColor(Color.parseColor(plateColor))
                    // A border one pixel per density unit wide, and corners scaled the same way,
                    // so they look the same at any screen density.
                    setStroke(density.toInt(), Color.parseColor("#999999"))
                    cornerRadius = 3 * density
                }
            }, LayoutParams(0, (44 * density).toInt(), 1f).apply { setMargins(2, 0, 2, 0) })
        }
        keyboard.removeAllViews()
        // The province rows are offered only while the input is empty. Example: type one province,
        // then DELETE it, and the province rows come back for the first cell.
        val rows = if (input.isEmpty()) PROVINCE_ROWS else CHARACTER_ROWS
        (rows + listOf(listOf(DELETE, DONE))).forEach { keys ->
            val row = LinearLayout(context)
            keys.forEach { key ->
                row.addView(TextView(context).apply {
                    text = key
                    gravity = Gravity.CENTER
                    textSize = 16f
                    setTextColor(Color.BLACK)
                    setBackgroundColor(Color.WHITE)
                    setOnClickListener { press(key) }
                }, LayoutParams(0, (40 * density).toInt(), 1f).apply { setMargins(3, 3, 3, 3) })
            }
            keyboard.addView(row)
        }
    }

    companion object {
        private const val DELETE = "删除"
        private const val DONE = "完成"
        /**
         * Each row string is split into single-character keys. The extra last row holds one key of
         * two characters, which becomes a single entry in `input` and so fills one cell.
         */
        private val PROVINCE_ROWS = listOf("京津沪渝冀豫云辽", "黑湘皖鲁新苏浙赣", "鄂桂甘晋蒙陕吉闽", "贵粤青藏川宁琼")
            .map { row -> row.map { it.toString() } } + listOf(listOf("WJ"))
        private val CHARACTER_ROWS = listOf("1234567890", "QWERTYUPAS", "DFGHJKLZXC", "VBNM学警港澳领挂")
            .map { row -> row.map { it.toString() } }
    }
}
