/*
 * Shows a route line followed by stored detail text, plus a contact number that can be dialed
 * directly. onCreate takes the route from the intent and appends a field chosen by the "type"
 * extra from JSON stored in the temai_info file. onClick finishes on back, or places the call and
 * then records it through HdcUtil.callHistory with arguments that differ by type.
 */
package com.welvitec.enterprise.publishgoods;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.view.AlignTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 推送详情页
 * 
 */
public class TeMaiResultActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_result)
    private AlignTextView tv_result;
    @ViewInject(R.id.tv_dial)
    private TextView tv_dial;

    private Activity mActivity;
    /**
     * Defaults to 1 when the intent has no "type" extra; only 1 and 2 append stored text.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_te_mai_result);
        ViewUtils.inject(this);
        mActivity = this;
        type = getIntent().getIntExtra("type", 1);
        tv_title.setText("推送详情");
        tv_dial.setText(PublicSharePreference.getInstance().getXianluContacter());
        String fileName = "temai_info";
        // 特买详情
        JSONObject jObject = JSONObject.parseObject(FileUtil.read(this, fileName));
        String route = getIntent().getStringExtra("route");
        try {
            if (type == 1) {
                // Type 1 appends pgdlst, type 2 appends pvdlst, and any other type leaves the
                // route unchanged.
                route = route + jObject.getString("pgdlst");
            } else if (type == 2) {
                route = route + jObject.getString("pvdlst");
            }
        } catch (Exception e) {
            // 缺少特买信息时只显示线路
        }
        tv_result.setText(route);
        tv_back.setOnClickListener(this);
        tv_dial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        case R.id.tv_dial:
            // 拨打电话

            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PublicSharePreference.getInstance().getXianluContacter()));
            // ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
            // permission; the number is read again from preferences, not from the label.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The history record uses one argument set for type 1 and another for every other
            // type.
            if (type == 1) {
                HdcUtil.callHistory(mActivity, getIntent().getStringExtra("id"), "1", "", PublicSharePreference.getInstance()
                        .getXianluContacter(), "1", "3", null);
            } else {
                HdcUtil.callHistory(mActivity, getIntent().getStringExtra("id"), "12", "", PublicSharePreference.getInstance()
                        .getXianluContacter(), "2", "", null);
            }

            break;
        }
    }

    @Override
    public String getActivityName() {
        // Fixed name this screen reports through the BaseActivity hook.
        return "TeMaiResultActivity";
    }

}
