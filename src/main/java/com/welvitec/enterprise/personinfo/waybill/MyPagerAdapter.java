/*
 * Adds nothing to InformationAuthenticationPagerAdapter. The constructor passes the fragment
 * manager, context, fragments and tab titles straight to it.
 */
package com.welvitec.enterprise.personinfo.waybill;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welvitec.enterprise.adapter.InformationAuthenticationPagerAdapter;

import java.util.List;

/**
 * 我的运单页面适配器
 */
public class MyPagerAdapter extends InformationAuthenticationPagerAdapter {

    public MyPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm, context, fragments, titles);
    }
}
