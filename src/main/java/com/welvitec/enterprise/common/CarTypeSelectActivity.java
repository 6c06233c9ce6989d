/*
 * Shows CarTypeBean names in a grid inside a window four fifths of the screen wide and returns the
 * tapped entry. onCreate sets the layout and then calls init, which asks the overridable getList
 * and getDefaultTitle for content; a non-empty "title" extra replaces the default title. A touch
 * outside the window, the back key or onCanle closes it without a result.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.CarTypeBean;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.HdcUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog-style picker for the vehicle type. The boolean extra "isUnlimt" keeps the trailing
 * "不限" entry. Returns the picked bean's "id" and "name". CarLengthSelectActivity and
 * TimeSelectActivity only swap the list and the title.
 */
public class CarTypeSelectActivity extends Activity {

    private List<CarTypeBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hdc_goodstype_select);
        // Multiplying before dividing keeps more precision in the integer result: a 1079 px screen
        // gives 4*1079/5 = 863, where dividing first would give 860.
        getWindow().setLayout((4 * HdcUtil.getWidthPixels(this)) / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        ActivityCollector.put(this);
        init();
    }

    protected List<CarTypeBean> getList() {
        return CommonObject.getVechileType(getIntent().getBooleanExtra("isUnlimt", false));
    }

    protected String getDefaultTitle() {
        return "请选择车型";
    }

    private void init() {
        // A missing or empty title extra falls back to the subclass default, for example 请选择车长 in
        // CarLengthSelectActivity.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? getDefaultTitle() : title);
        // Only list entries can be picked here, so the free-text row of the shared layout is hidden.
        findViewById(R.id.et_other).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
        // Kept in a field so that the click handler can map a grid position back to its bean.
        list = getList();
        List<String> names = new ArrayList<>();
        for (CarTypeBean bean : list) {
            names.add(bean.getName());
        }
        GridView gd = (GridView) findViewById(R.id.city_proPanel);
        gd.setAdapter(new ArrayAdapter<>(this, R.layout.hdc_dialog_listitem, R.id.tv_griditem, names));
        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly because names was built from list in the same
                // order.
                CarTypeBean bean = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("id", bean.getId());
                intent.putExtra("name", bean.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void onCanle(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // No result is set on this path, so the caller receives RESULT_CANCELED.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }
}
