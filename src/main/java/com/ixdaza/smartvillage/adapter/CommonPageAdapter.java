/*
 * Pager adapter that builds every page fragment up front and serves them from a list by position.
 * For pageType "community", each page is a CommunityItemFragment created with its index.
 */
package com.ixdaza.smartvillage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdaza.smartvillage.fragment.CommunityItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的适配器
 */
public class CommonPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private int size;
    private String pageType;

    public CommonPageAdapter(FragmentManager fm, int size, String pageType) {
        super(fm);
        this.size = size;
        // pageType has to be set before the loop, because getItemFragment reads it.
        this.pageType = pageType;
        for (int i = 0; i < size; i++) {
            fragments.add(getItemFragment(i));
        }
    }

    /**
     * Any other pageType yields null, and that null is what the list then holds for the page.
     */
    public Fragment getItemFragment(int position) {
        if ("community".equals(pageType)) {
            return CommunityItemFragment.Companion.newInstance(position);
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return size;
    }
}
