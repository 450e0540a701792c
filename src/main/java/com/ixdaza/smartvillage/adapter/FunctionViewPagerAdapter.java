/*
 * Pages a fixed list of views built by the caller. instantiateItem adds the view for a position to
 * the container and returns that same view as the page key, isViewFromObject matches keys by
 * identity, and destroyItem removes the view again, so each view can only sit in one container at
 * a time.
 */
package com.ixdaza.smartvillage.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 功能页面的Viewpager适配器
 */

public class FunctionViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public FunctionViewPagerAdapter(List<View> mViewList) {
        this.mViewList = mViewList;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mViewList.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
