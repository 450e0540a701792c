package com.elvovia.smarthome.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton

/** A bottom-tab button of the smart-home main screen. */
class YllRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioButton(context, attrs)
