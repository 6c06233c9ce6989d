/*
 * Runs a full-screen pager over a list of picture paths or URLs, with one ImageViewFragment per
 * entry, starting at a given index and showing an "n/total" indicator. When the activity is opened
 * with isModify, a select button lets the user untick pictures. Each toggle flips the current
 * fragment's isSelect flag and records 1 (deselected) or 0 at that page's index in the static
 * mPosFlag array. On destroy, the indexes marked 1 are sent in a "delete_pic" broadcast so the
 * caller can drop them. Umeng page tracking starts on resume and ends on pause.
 */
package com.welvitec.enterprise.util.PhotoBrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ViewPagerActivity extends FragmentActivity {
    private ViewPager vp_content; // viewpager
    private TextView tv_indicator; // 当前显示位置
    private int position = 0; // 当前显示第几张图片
    private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
    private ArrayList<String> picList;// 图片地址集合

    /**
     * One entry per picture, where 1 means deselected; it is public and static and rebuilt in
     * init, so it holds the state of the most recent browser.
     */
    public static int mPosFlag[];
    private Activity mActivity;
    private ImageView img_select;
    /**
     * Index of the page last reported by onPageSelected; the select button acts on this page.
     */
    private int mPosition;

    /**
     * Opens the browser on listImg at the given index; isModify decides whether the select button
     * is shown, and the opening animation is applied to the calling activity.
     */
    public static void start(Activity context, int position, ArrayList<String> listImg, boolean isModify) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putExtra("picUrls", listImg);
        intent.putExtra("position", position);
        intent.putExtra("isModify", isModify);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.anim_for_open_big_pic, R.anim.empty_anim);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 咱们设置全屏
        setContentView(R.layout.viewpager);
        mActivity = this;
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        img_select = (ImageView) findViewById(R.id.img_select);
        position = getIntent().getIntExtra("position", 0);
        if (getIntent().getBooleanExtra("isModify", false)) {
            img_select.setVisibility(View.VISIBLE);
        } else {
            img_select.setVisibility(View.GONE);
        }

        init();
    }

    public void init() {
        // With no pictures, init returns early, leaving the pager without an adapter and mPosFlag
        // unchanged.
        picList = getIntent().getStringArrayListExtra("picUrls");
        if (picList == null || picList.size() == 0) {
            return;
        }
        // 生成ImageViewFragment
        for (int i = 0; i < picList.size(); i++) {
            ImageViewFragment fragment = new ImageViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("picUrl", picList.get(i));
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }
        // Sized after the fragments are built so each index matches one page; every entry starts
        // at 0, meaning selected.
        mPosFlag = new int[fragmentsList.size()];

        // The indicator is one-based: index 2 of 5 pictures shows "3/5".
        tv_indicator.setText((position + 1) + "/" + fragmentsList.size());

        MyFragmentStatePagerAdapter mfAdapter = new MyFragmentStatePagerAdapter(
                getSupportFragmentManager(), fragmentsList);
        vp_content.setAdapter(mfAdapter);
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                mPosition = pos;
                tv_indicator.setText((pos + 1) + "/" + fragmentsList.size());
                // The button image is restored from the fragment's own flag, so a page deselected
                // earlier still shows as unselected when the user swipes back to it.
                if (((ImageViewFragment) fragmentsList.get(pos)).getSelect()) {
                    img_select.setImageResource(R.mipmap.view_pic_select);
                } else {
                    img_select.setImageResource(R.mipmap.view_pic_unselect);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        img_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The fragment in fragmentsList holds the flag, and this handler keeps
                    // mPosFlag and isSelect in step for the current page.
                    ImageViewFragment fragment = ((ImageViewFragment) fragmentsList.get(mPosition));
                    if (fragment.getSelect()) {
                        img_select.setImageResource(R.mipmap.view_pic_unselect);
                        mPosFlag[mPosition] = 1;
                        fragment.setSelect(false);
                    } else {
                        img_select.setImageResource(R.mipmap.view_pic_select);
                        mPosFlag[mPosition] = 0;
                        fragment.setSelect(true);
                    }
                } catch (Exception e) {

                }

            }
        });
        // 显示当前页
        vp_content.setCurrentItem(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    @Override
    protected void onDestroy() {
        // Nothing is broadcast when init returned early. Example: three pictures with the second
        // deselected give mPosFlag {0, 1, 0} and a broadcast list of [1].
        if (mPosFlag != null && !fragmentsList.isEmpty()) {
            if (mPosFlag.length > 0) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < mPosFlag.length; i++) {
                    if (mPosFlag[i] == 1) {//已取消选中
                        list.add(i);
                    }
                }
                // The list is sent even when it is empty, so a receiver gets one broadcast each
                // time a browser that had pictures closes.
                sendBroadcast(new Intent("delete_pic").putExtra("data", list));
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so Umeng counts time spent on this screen.
        MobclickAgent.onPageEnd("ViewPagerActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ViewPagerActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the browser with the same closing animation that a single tap in a fragment
        // uses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mActivity.finish();
            // 进入退出效果
            mActivity.overridePendingTransition(R.anim.empty_anim, R.anim.anim_for_close_big_pic);
        }
        return super.onKeyDown(keyCode, event);
    }
}
