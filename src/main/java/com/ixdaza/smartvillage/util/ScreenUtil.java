/*
 * Each getInstance call wraps the display metrics of the given context's resources, or of the
 * system resources, and reports the width and height in pixels from them.
 */
package com.ixdaza.smartvillage.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {
    private final DisplayMetrics metrics;

    private ScreenUtil(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public static ScreenUtil getInstance(Context context) {
        // With a null context the system resources supply the metrics.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return new ScreenUtil(res.getDisplayMetrics());
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
