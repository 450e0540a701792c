// Stand-in for the app's fork of ViewPagerIndicator: a screen that hands out its tab indicator.
package com.viewpagerindicator;

import android.view.View;

public interface IndicatorListener {
    View getIndicator();
}
