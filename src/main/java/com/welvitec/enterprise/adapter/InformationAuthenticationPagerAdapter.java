/*
 * Feeds a ViewPager from two parallel lists, pairing the fragment at index i with the title at the
 * same index. The page count comes from the fragment list alone.
 */
package com.welvitec.enterprise.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment页面适配器，标题取自titles（供TabLayout等显示）
 */
public class InformationAuthenticationPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    /**
     * Both lists are held by reference, not copied, so later changes to them are what the pager
     * sees.
     */
    public InformationAuthenticationPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must be at least as long as fragments, because position runs up to getCount()-1
        // of the fragment list.
        return mTitles.get(position);
    }
}
