// Stand-in for Transferee: "3/9" at the top of the viewer.
package com.hitomi.tilibrary.style.index;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hitomi.tilibrary.style.IIndexIndicator;

public class NumberIndexIndicator implements IIndexIndicator {
    private TextView text;

    @Override
    public void attach(FrameLayout parent) {
        text = new TextView(parent.getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (24 * parent.getResources().getDisplayMetrics().density);
        parent.addView(text, lp);
    }

    @Override
    public void onShow(ViewPager viewPager) {
        show(viewPager, viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(viewPager, position);
            }
        });
    }

    private void show(ViewPager viewPager, int position) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (text != null && adapter != null) text.setText((position + 1) + "/" + adapter.getCount());
    }
}
