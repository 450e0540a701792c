/*
 * Static wrapper over TextUtils.isEmpty: true for null or zero length.
 */
package com.ixdaza.smartvillage.widget.timeselector;

import android.text.TextUtils;

public class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
