/*
 * Base fragment and thin wrappers of the smart-home screens: each subclass names its layout
 * resource, which becomes the fragment's view.
 */
package com.elvovia.smarthome.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Base fragment of the smart-home screens: inflates the layout that initLayout() names.
 */
abstract class YllBaseFragment : Fragment() {
    /**
     * Layout resource that onCreateView inflates for this fragment.
     */
    protected abstract fun initLayout(): Int

    /**
     * Passing false for attachToRoot leaves adding the view to the container to the fragment
     * manager.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(initLayout(), container, false)

    /** Puts the drawable [drawableRes] at the left of [textView]'s text. */
    protected fun setDrawableLeft(textView: TextView?, drawableRes: Int) {
        // A null view does nothing; 0 as drawableRes leaves the left side empty.
        textView?.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
    }
}
