/*
 * Shows a looping carousel of three images with dot indicators, plus two buttons that open the
 * login and registration screens. onCreate finds the views, wires the clicks and then feeds the
 * images and dot drawables to the carousel. The carousel is started in onResume and stopped in
 * onPause, so it runs only while the screen is in the foreground.
 */
package com.welvitec.enterprise.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.view.CycleViewPager;

public class OfflineActivity extends BaseActivity implements View.OnClickListener {

    private CycleViewPager vp_info;
    private TextView tv_login,tv_register;

    /**
     * The carousel gets these three drawables in this order; adding or removing an entry changes
     * the page count.
     */
    int[] imageIds =
            {
                    R.mipmap.index1,
                    R.mipmap.index2,
                    R.mipmap.index3
            };

    public static void startActivity(Context context){
        context.startActivity(new Intent(context, OfflineActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stop() in onPause, so the carousel is stopped and started again each time
        // the screen is hidden and shown.
        vp_info.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vp_info.stop();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        vp_info = (CycleViewPager) findViewById(R.id.vp_info);
        tv_login=(TextView)findViewById(R.id.tv_login);
        tv_register=(TextView)findViewById(R.id.tv_register);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    private void initData() {
        // The dot images must be set before register(), which is handed the image list.
        vp_info.setDot(R.mipmap.dot_now,  R.mipmap.dot);
        vp_info.register(imageIds);

        // The indicator row is a child inside the carousel's own layout, so it is looked up on
        // vp_info rather than on the activity. Its bottom padding is set to HdcUtil.dp2px(69),
        // which keeps the dots above the two buttons.
        LinearLayout inner_linear_indicator = (LinearLayout)vp_info.findViewById(R.id.inner_linear_indicator);
        inner_linear_indicator.setPadding(0,0,0, HdcUtil.dp2px(69));
    }

    @Override
    public void onClick(View v) {
        // Login and register each push a new activity on top of this one without finishing it, so
        // Back returns here.
        switch (v.getId()){
            case R.id.tv_login://登录
                startActivity(new Intent(this,LoginActivity.class));
                break;
            case R.id.tv_register://注册
                startActivity(new Intent(this,RegisterActivity.class));
                break;
        }
    }

    @Override
    public String getActivityName() {
        return "OfflineActivity";
    }
}
