/*
 * Shows three WayBIllFragment pages, for statuses 0, 1 and 2, in a ViewPager linked to a
 * TabLayout. The activity opens on the page whose index comes from the "type" intent extra. It
 * registers with ActivityCollector while alive and reports resume and pause to the analytics
 * agent.
 */
package com.welvitec.enterprise.personinfo.waybill;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.util.ActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mywaybill)
public class MyWaybillActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.tablayout)
    TabLayout tablayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    private ArrayList<Fragment> fragmentList;
    private ArrayList<String> list_Title;

    /**
     * The index of the starting page, read from "type" and 0 by default. It lines up with the
     * status of each fragment.
     */
    private int Status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(this);
        init();
    }

    private void init() {

        Status = getIntent().getIntExtra("type", 0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragmentList = new ArrayList<Fragment>();
        list_Title = new ArrayList<String>();

        // The list position, the status passed to the fragment and the title position must all
        // match. setCurrentItem(Status) depends on this.
        fragmentList.add(WayBIllFragment.newInstance(0));
        fragmentList.add(WayBIllFragment.newInstance(1));
        fragmentList.add(WayBIllFragment.newInstance(2));

        list_Title.add(getString(R.string.all));
        list_Title.add(getString(R.string.Intransit));
        list_Title.add(getString(R.string.Transportationcompleted));

        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), MyWaybillActivity.this, fragmentList, list_Title));
        // The tabs are built from the adapter, which receives list_Title, so the tab labels follow
        // the order of that list.
        tablayout.setupWithViewPager(viewpager);
        // Keeps pages within two of the current one. With three pages, that is all of them, so
        // switching tabs keeps the lists already loaded.
        viewpager.setOffscreenPageLimit(2);
        // false skips the scroll animation. ViewPager clamps an out-of-range index to the valid
        // pages.
        viewpager.setCurrentItem(Status, false);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }

    @Override
    public String getActivityName() {
        return "MyWaybillActivity";
    }
}
